package app.model;

/**
 * Reply to a token request: {"data": {"token": "..."}}.
 */
public class TokenResponse {
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public String token;

        public String getToken() {
            return token;
        }
    }
}
