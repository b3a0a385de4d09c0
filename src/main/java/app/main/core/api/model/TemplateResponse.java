package app.main.core.api.model;

/**
 * Reply to the created-template record.
 */
public class TemplateResponse {
    public boolean success;
    public String message;
}
