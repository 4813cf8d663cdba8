// Stand-in for the Xiaomi push SDK's MiPushCommandMessage (not served by any registry), under the
// name and package the app imports it by: the result of a command such as "register", with its
// arguments (for "register", the registration id) and result code (0 for success).
package unnamed;

import java.util.List;

public class PushCommandResult {
    private final String command;
    private final List<String> commandArguments;
    private final long resultCode;

    public PushCommandResult(String command, List<String> commandArguments, long resultCode) {
        this.command = command;
        this.commandArguments = commandArguments;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "PushCommandResult{command=" + command + ", arguments=" + commandArguments
                + ", resultCode=" + resultCode + "}";
    }
}
