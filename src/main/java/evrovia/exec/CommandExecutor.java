package evrovia.exec;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

import evrovia.util.StreamUtils;
import evrovia.core.ErrorLogger;

/**
 * 命令执行类，并读取执行的结果
 */
public abstract class CommandExecutor {
    protected final String tag = this.getClass().getSimpleName();
    /**
     * Static, so one value is shared by every executor instance.
     */
    protected static float elapsed;
    protected Process process;
    protected String command;
    protected Object result;
    protected boolean finished = false;

    protected InputStream inputStream = null;
    protected InputStream errorStream = null;

    protected Process createProcess(String command) throws IOException {
        return Runtime.getRuntime().exec(command);
    }

    protected abstract void onResult(String result);

    /**
     * Runs the command and returns its stdout; stderr goes to onResult. Output is read before the
     * wait for the process to exit, so that stdout filling its pipe cannot stall it.
     */
    protected String execute(String command) {
        try {
            ErrorLogger.log(tag, "[command]:" + command);

            process = createProcess(command);

            inputStream = process.getInputStream();
            errorStream = process.getErrorStream();

            BufferedInputStream bis = new BufferedInputStream(inputStream);
            BufferedInputStream bes = new BufferedInputStream(errorStream);
            String error = "";
            String output = "";
            try {
                output = readStream(bis);
                error = readStream(bes);
                int status = process.waitFor();

                ErrorLogger.log(tag, "[status]: " + status);
            } catch (IOException e) {
                // A read failure is only printed; strings not yet read stay empty, so the return
                // value may be empty.
                e.printStackTrace();
            } finally {
                // Runs even after a read failure or an interrupted wait: streams are closed and the
                // process is destroyed before onResult receives the stderr text.
                StreamUtils.closeAll(bis, inputStream, bes, errorStream);

                process.destroy();

                onResult(error);
            }

            return output;
        } catch (Throwable t) {
            // Any failure, checked ones like InterruptedException included, reaches the caller
            // undeclared.
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns null for a null stream or when nothing was read, never an empty string.
     */
    protected String readStream(InputStream stream) throws IOException {
        if (stream == null)
            return null;

        byte[] bytes = null;
        int len = - 1;
        byte[] buffer = new byte[1024];

        while (( len = stream.read(buffer)) > 0) {
            if (bytes == null) {
                bytes = Arrays.copyOf(buffer, len);
            } else {
                // Each chunk copies the whole array; reads of 1024, 1024 and 452 bytes give arrays
                // of 1024, 2048 and 2500 bytes.
                byte[] joined = new byte[bytes.length + len];
                System.arraycopy(bytes, 0, joined, 0, bytes.length);
                System.arraycopy(buffer, 0, joined, bytes.length, len);
                bytes = joined;
            }
        }
        // Decoding once at the end keeps UTF-8 characters split across reads intact.
        return bytes == null ? null : new String(bytes, Charset.forName("UTF-8"));
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
