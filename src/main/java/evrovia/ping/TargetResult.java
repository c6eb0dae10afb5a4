/*
 * A diagnosis result tied to one target host, whose JSON adds a targetIp field to the parent's.
 */
package evrovia.ping;

import evrovia.result.DiagnosisResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络检测结果类抽象：存储要执行诊断的主机
 */
public abstract class TargetResult extends DiagnosisResult {
    protected String targetIp;

    protected TargetResult(String targetIp) {
        this.targetIp = targetIp;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            // A null targetIp makes put drop the key, so the field is absent.
            json.put("targetIp", this.targetIp);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return json;
    }
}
