/*
 * Returns a response's data list, read as a JSON array, as its text.
 */
package app.listeners;

import com.norlevel.agent.models.BaseResponse;

public final class ResponseUtils {
    public static String dataListToString(BaseResponse baseResponse) {
        return baseResponse.getDataList().getAsJsonArray().toString();
    }
}
