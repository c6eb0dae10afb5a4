/*
 * Implements the SDK's pay-module interface. Every lifecycle call answers at once with code 0, its
 * message and an empty map. pay records the order, then answers 0 or a failure code depending on
 * billing. Callers set billing beforehand to decide which orders succeed and read payments
 * afterwards.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;

import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.contants.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

/**
 * The game's own pay module (GHCApi.IGPay), handed to the SDK with GCoreGHome's initialize. Its
 * billing is a stand-in (billing services are not rebuilt): every payment answers unpaid
 * (-10869509) unless the caller sets {@link #billing}, which then charges the order.
 */
public class GamePayModule implements GHCApi.IGPay {
    /** Charges an order (by its id) and tells whether it was paid; null: nothing can be paid. */
    public Predicate<String> billing;
    /** Each payment asked of the module: "order <id> area <area> product <product>". */
    public final List<String> payments = new ArrayList<>();

    @Override
    public String GetPayType() {
        return "game";
    }

    @Override
    public void payPrepare(Activity activity, GHCApi.ResultHandler callback) {
        // Answers synchronously with code 0, ErrorCode's message for it and an empty map, so the
        // caller carries on within the same call.
        callback.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<String, String>());
    }

    @Override
    public void afterLoginQuery(Activity activity, GHCApi.ResultHandler callback) {
        callback.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<String, String>());
    }

    @Override
    public void initial(Activity activity, GHCApi.ResultHandler callback) {
        callback.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<String, String>());
    }

    @Override
    public void destroy(Activity activity, GHCApi.ResultHandler callback) {
        callback.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<String, String>());
    }

    @Override
    public void pay(Activity activity, String traceNo, String areaId, String productId, GHCApi.ResultHandler callback) {
        // Recorded before billing runs, so a failed order is listed too; for example "order T1
        // area 1 product gems".
        payments.add("order " + traceNo + " area " + areaId + " product " + productId);
        // When billing is null or returns false for the order id, the callback gets -10869509 and
        // ErrorCode's message for that code.
        if (billing != null && billing.test(traceNo)) {
            callback.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<String, String>());
        } else {
            callback.handleResult(-10869509, ErrorCode.getErrMsg(-10869509), new HashMap<String, String>());
        }
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Returns false for every result, so no activity result is claimed by this module.
        return false;
    }
}
