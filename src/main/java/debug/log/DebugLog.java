package debug.log;

public class DebugLog {
}
