/*
 * Base for diagnosis results: holds a status and writes it to JSON under "status" by its enum
 * constant name.
 */
package evrovia.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络诊断结果类的抽象：定义诊断状态变量、转换为 JSON 的接口
 */
public abstract class DiagnosisResult {
    protected DiagnosisStatus status;

    public DiagnosisStatus getStatus() {
        return this.status;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            // A null status is put as null, which leaves the key out.
            json.put("status", this.status == null ? null : this.status.name());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return json;
    }
}
