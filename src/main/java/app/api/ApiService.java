package app.api;

import com.google.gson.JsonObject;

import app.data.model.TemplateListResponse;
import app.main.core.api.model.TemplateResponse;
import app.model.EmailListResponse;
import app.model.ReportResponse;
import app.model.TokenResponse;
import app.model.category.CategoryResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The server's calls. Bodies are JSON objects.
 */
public interface ApiService {

    @GET("api/emails")
    Call<EmailListResponse> GetEmail();

    /** {"email": e, "password": p} */
    @POST("api/token")
    Call<TokenResponse> getToken(@Body JsonObject body);

    /** {"page": n} */
    @POST("api/categories")
    Call<CategoryResponse> getCategory(@Body JsonObject body);

    /** {"page": n, "category_id": id} */
    @POST("api/templates")
    Call<TemplateListResponse> getTemplates(@Body JsonObject body);

    /** {"page": n, "search": query} */
    @POST("api/search")
    Call<TemplateListResponse> searchTemplates(@Body JsonObject body);

    /** {"email", "name", "type", "description", "video_template_id"} */
    @POST("api/report")
    Call<ReportResponse> setReport(@Body JsonObject body);

    /** {"video_template_id": id} */
    @POST("api/create-template")
    Call<TemplateResponse> setCreateVideoTemplate(@Body JsonObject body);
}
