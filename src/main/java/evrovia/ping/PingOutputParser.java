/*
 * Regex helpers over ping output text: matcher factories for the responder IP, source address and
 * round-trip time, plus helpers that turn a found match into a bare delay number or the text after
 * an opening parenthesis.
 */
package evrovia.ping;

import evrovia.exec.CommandExecutor;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Ping 结果解析类
 */
public abstract class PingOutputParser extends CommandExecutor {
    protected String parseDelay(Matcher matcher) {
        // Stays "0" when no match is found.
        String out = "0";
        if (matcher.find()) {
            out = matcher.group(); // 输出为 "xx.x ms"
            if (!TextUtils.isEmpty(out)) {
                // For "time=12.3 ms", matchTime finds "12.3 ms" and this leaves "12.3".
                out = out.replace(" ms", "");
            }
        }

        return out.trim();
    }

    protected String extractAfterParen(Matcher matcher) {
        // Needs a prior successful find; group() throws otherwise.
        String match = matcher.group();

        int imatch = match.indexOf('(');
        if (imatch >= 0) {
            match = match.substring(imatch + 1).replace(")", "");
        }

        return match;
    }

    protected Matcher matchFromIp(String ping) {
        // 响应 IP
        return Pattern.compile("(?<=From )(?:[0-9]{1,3}\\.){3}[0-9]{1,3}").matcher(ping);
    }

    protected Matcher matchFromAddress(String ping) {
        // Captures the text between "from " and the first reply's ": icmp_seq=1 ttl=".
        return Pattern.compile("(?<=from ).*(?=: icmp_seq=1 ttl=)").matcher(ping);
    }

    protected Matcher matchTime(String ping) {
        // 请求花费时间
        return Pattern.compile("(?<=time=).*?ms").matcher(ping);
    }
}
