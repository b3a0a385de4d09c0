package app.model;

import java.util.List;

/**
 * The emails the server accepts for a token request.
 */
public class EmailListResponse {
    public List<String> emails;

    public List<String> getEmails() {
        return emails;
    }
}
