package draravex.instamag.photo.collage.maker.grid.shop.model;

import java.util.List;

/**
 * The whole store document, {"status":..., "response":[...]}, as StoreRepository parses it from the
 * cached text.
 */
public class Resource {

    private String status;
    private List<ResourceData> response;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ResourceData> getResponse() {
        return response;
    }

    public void setResponse(List<ResourceData> response) {
        this.response = response;
    }
}
