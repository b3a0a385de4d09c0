package app.model;

/**
 * Reply to a template report.
 */
public class ReportResponse {
    public boolean success;
    public String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
