/*
 * Plugin that gathers string parameters in insertion order and, on execute, hands them and a tag
 * to the shared ChannelDescription instance to start a diagnosis.
 */
package evrovia.plugin;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import evrovia.core.TaskListener;
import evrovia.base.BasePlugin;

/**
 * 网络检测插件，从 应用接口里获取相关参数。
 * Pass 配置得来的相关参数到 Channel 里。
 */
public class NetworkDiagnosisPlugin extends BasePlugin {
    Map params = new LinkedHashMap();
    private String tag = "";

    @Override
    public void putParam(String key, String value) {
        // Null keys and values become the text "null"; a repeated key overwrites its value but
        // keeps its first position.
        key = (key == null ? "null" : key);
        if (value == null)
            value = "null";

        params.put(key, value);
    }

    @Override
    public void execute(Context context, final TaskListener listener) {
        ChannelDescription.getInstance().startDiagnosis(context, listener, getParams(), tag);
    }

    /**
     * Returns the live map, so later putParam calls show through.
     */
    Map getParams() {
        return params;
    }

    @Override
    public String name() {
        return "network_diagnosis";
    }

    @Override
    public String version() {
        return "2.0.0";
    }
}
