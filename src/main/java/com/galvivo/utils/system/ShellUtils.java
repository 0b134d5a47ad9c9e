/*
 * Runs shell commands by starting an "su" or "sh" process and writing each command to its standard
 * input as one line, followed by an exit line. When output is requested, it reads all of stdout
 * and then all of stderr before it waits for the exit status. The one-string overload wraps its
 * command in an array and always asks for output. Any exception is only printed and leaves the
 * exit code at -1. The finally block closes every stream it opened and destroys the process on
 * both the normal and the failing path.
 */
package com.galvivo.utils.system;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ShellUtils
{
    /**
     * Holder for one run. The messages are null when output was not requested or no process was
     * started, and exitCode is -1 when no exit status was obtained.
     */
    public static class CommandResult
    {

        public int exitCode;
        public String errorMsg;
        public String successMsg;

        public CommandResult(int exitCode, String successMsg, String errorMsg)
        {
            this.exitCode = exitCode;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }


    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private ShellUtils()
    {
        // Throws, so the class can only be used through its static methods.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static CommandResult execCommand(String userCommand, boolean isRooted)
    {
        return execCommand(new String[] {
            userCommand
        }, isRooted, true);
    }

    public static CommandResult execCommand(String stringCommand[], boolean isRooted, boolean isNeedResultMsg)
    {
        // Stays -1 unless waitFor returns, so an exception at any earlier step yields -1.
        int result = -1;
        // A null or empty array returns at once with -1 and null messages, without starting a
        // process.
        if (stringCommand == null || stringCommand.length == 0)
        {
            return new CommandResult(-1, null, null);
        }
        Process process = null;
        DataOutputStream dataOutputStream = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        try
        {
            // The commands go to the shell's stdin, not to exec as arguments; isRooted picks an su
            // shell instead of plain sh.
            process = Runtime.getRuntime().exec(isRooted ? "su" : "sh");
            dataOutputStream = new DataOutputStream(process.getOutputStream());
            for (String command : stringCommand)
            {
                // Null entries are skipped, so an array of only nulls runs nothing but the exit
                // line.
                if (command == null)
                {
                    continue;
                }
                // Each command is encoded with the platform default charset and ended by the line
                // separator, so the shell runs it as its own line.
                dataOutputStream.write(command.getBytes());
                dataOutputStream.writeBytes(LINE_SEPARATOR);
                dataOutputStream.flush();
            }
            // The trailing exit ends the shell after the last command, so its output streams reach
            // end of stream and the reads and waitFor below can finish.
            dataOutputStream.writeBytes("exit" + LINE_SEPARATOR);
            dataOutputStream.flush();
            // Output is read before waiting for the exit, so a command that prints more than the
            // pipe buffer holds is not left blocked on the write.
            if (isNeedResultMsg)
            {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
                // Lines are joined with the separator and no trailing one; for example, output
                // "a\nb\n" gives "a" + separator + "b". All of stdout is read before stderr is
                // touched.
                String line = successResult.readLine();
                if (line != null)
                {
                    successMsg.append(line);
                    while ((line = successResult.readLine()) != null)
                    {
                        successMsg.append(LINE_SEPARATOR).append(line);
                    }
                }
                line = errorResult.readLine();
                if (line != null)
                {
                    errorMsg.append(line);
                    while ((line = errorResult.readLine()) != null)
                    {
                        errorMsg.append(LINE_SEPARATOR).append(line);
                    }
                }
            }
            // After the exit line this is the status of the last command the shell ran.
            result = process.waitFor();
        }
        catch (Exception exception)
        {
            // Text already gathered before the exception is still returned, next to exit code -1.
            exception.printStackTrace();
        }
        finally
        {
            if (dataOutputStream != null)
            {
                try
                {
                    dataOutputStream.close();
                }
                catch (IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
            }
            if (successResult != null)
            {
                try
                {
                    successResult.close();
                }
                catch (IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
            }
            if (errorResult != null)
            {
                try
                {
                    errorResult.close();
                }
                catch (IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
            }
            if (process != null)
            {
                // Called on every path, so a shell that is still running is ended here.
                process.destroy();
            }
        }
        // Each message is a string, possibly empty, once the builders exist, and null otherwise.
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg != null ? errorMsg.toString() : null);
    }

}
