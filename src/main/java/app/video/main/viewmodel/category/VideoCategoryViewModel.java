/*
 * Each public method builds a JSON body holding page plus one filter key, then passes the call to
 * load. load enqueues the call and returns a new LiveData that is set once, with the body or null.
 * No state is kept between calls, so each page request gets its own LiveData.
 */
package app.video.main.viewmodel.category;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;

import app.api.ApiClient;
import app.data.model.TemplateListResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads template pages for a category or a search. A failed call gives null, which the
 * observers show as the request limit. Uses the service the activity built with
 * ApiClient.getApiService(this).
 */
public class VideoCategoryViewModel extends ViewModel {

    public LiveData<TemplateListResponse> getCategoryVideos(int page, String categoryId) {
        JsonObject body = new JsonObject();
        body.addProperty("page", page);
        body.addProperty("category_id", categoryId);
        // ApiClient.apiService must already be built. While it is null, this line throws
        // NullPointerException.
        return load(ApiClient.apiService.getTemplates(body));
    }

    public LiveData<TemplateListResponse> searchTemplates(int page, String query) {
        JsonObject body = new JsonObject();
        body.addProperty("page", page);
        body.addProperty("search", query);
        return load(ApiClient.apiService.searchTemplates(body));
    }

    private LiveData<TemplateListResponse> load(Call<TemplateListResponse> call) {
        final MutableLiveData<TemplateListResponse> result = new MutableLiveData<>();
        call.enqueue(new Callback<TemplateListResponse>() {
            @Override
            public void onResponse(Call<TemplateListResponse> call, Response<TemplateListResponse> response) {
                // setValue can be called here because ApiClient sets the callback executor to the
                // main thread. A successful reply with an empty body also gives null.
                result.setValue(response.isSuccessful() ? response.body() : null);
            }

            @Override
            public void onFailure(Call<TemplateListResponse> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }
}
