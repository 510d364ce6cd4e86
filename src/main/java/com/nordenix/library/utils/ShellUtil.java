/*
 * Runs external commands and returns their standard output as lines. exec chooses between a direct
 * process launch and a root shell that gets the command line on standard input. In both paths a
 * zero exit gives the stdout lines and a non-zero exit throws an exception carrying the stderr
 * text. The streams and the process are released afterwards.
 */
package com.nordenix.library.utils;

import android.util.Log;

import com.nordenix.library.log.MMLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShellUtil {
    static String TAG = "ShellUtil";

    public static String[] exec(String cmd, String[] args, boolean isSu) throws Exception {
        String[] result;
        if (isSu) {
            MMLog.d(ShellUtil.class.getSimpleName(), "[su]" + cmd + " " + StringUtil.join(args, ' '));
            result = execForResultWithSU(cmd, args);
        } else {
            MMLog.d(ShellUtil.class.getSimpleName(), cmd + " " + StringUtil.join(args, ' '));
            result = execForResult(cmd, args);
        }
        return result;
    }

    // execute shell command and return output result
    public static String[] execForResult(String cmd, String[] args) throws Exception {
        // Used only for logging. The actual launch below passes arguments separately.
        String _cmd_string = "";
        if (args != null) {
            for (String arg : args) {
                _cmd_string = _cmd_string + " " + arg;
            }
        }
        MMLog.d("_test", "excute : " + cmd + _cmd_string);

        Process proc = null;
        BufferedReader bufferedReader = null;
        // With arguments, ProcessBuilder passes each one as a separate argv entry, so spaces
        // inside an argument are not split. Without arguments, Runtime.exec splits cmd on
        // whitespace.
        if (args != null && args.length > 0) {
            List<String> cmdopts = new ArrayList<String>(Arrays.asList(args));  // 命令
            cmdopts.add(0, cmd);
            ProcessBuilder pb = new ProcessBuilder(cmdopts);
            proc = pb.start();
        } else {
            proc = Runtime.getRuntime().exec(cmd);
        }
        ArrayList<String> result = new ArrayList<String>();
        try {
            // Output is read to its end before the exit code is checked, and on failure stderr
            // becomes the exception message, one line per "\n".
            bufferedReader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String outLine;
            while (null != (outLine = bufferedReader.readLine())) {
                result.add(outLine);
            }
            if (proc.waitFor() != 0) {
                bufferedReader.close();
                bufferedReader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
                String line;
                StringBuilder builder = new StringBuilder();
                while (null != (line = bufferedReader.readLine())) {
                    builder.append(line + "\n");
                }
                throw new Exception(builder.toString());
            }
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                MMLog.e(TAG, Log.getStackTraceString(e));
            }

            // The process is destroyed even after success, once all of its output has been
            // collected.
            if (proc != null) {
                proc.destroy();
            }
        }
        return result.toArray(new String[result.size()]);
    }


    /**
     * 执行shell命令, 可以带参数
     *
     * @param command   命令
     * @param param     参数
     */
    public static String[] execForResultWithSU(String command, String[] param) throws Exception {
        Process p = null;
        BufferedReader dr = null;
        BufferedReader er = null;
        ArrayList<String> execResullt = new ArrayList<String>();
        DataOutputStream os = null;
        try {
            // Nothing is passed on the command line. The command text is written to this process's
            // standard input below.
            p = Runtime.getRuntime().exec("sh -c /system/xbin/su -c");
            os = new DataOutputStream(p.getOutputStream());
            if (null == param || 0 == param.length) {
                os.writeBytes(command + "\n");
            } else {
                StringBuilder cmdLine = new StringBuilder(command);
                for (String arg : param) {
                    // Each argument is single-quoted, because here a shell parses the line, unlike
                    // in execForResult.
                    cmdLine.append(' ').append(shellQuote(arg));
                }
                os.writeBytes(cmdLine.toString() + "\n");
            }
            // The trailing exit ends the shell, so the waitFor below can return.
            os.writeBytes("exit\n");
            os.flush();
            dr = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String outLine = "";
            while (null != (outLine = dr.readLine())) {
                MMLog.d("exec_result", outLine);
                execResullt.add(outLine);
            }
            if (p.waitFor() != 0) {
                er = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                StringBuilder strBuilder = new StringBuilder();
                String line = "";
                while (null != (line = er.readLine())) {
                    strBuilder.append(line + "\n");
                }
                throw new Exception(strBuilder.toString());
            }
        } finally {
            try {
                if (null != os)
                    os.close();
                if (null != dr) {
                    dr.close();
                }
                if (null != er) {
                    er.close();
                }
                if (null != p) {
                    p.destroy();
                }
            } catch (IOException e) {
                MMLog.e(TAG, Log.getStackTraceString(e));
            }
        }
        return execResullt.toArray(new String[execResullt.size()]);
    }

    /**
     * Wraps the argument in single quotes and turns each embedded quote into '\''. Example: it's
     * becomes 'it'\''s'. A null argument becomes the literal text 'null'.
     */
    private static String shellQuote(String arg) {
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }
}
