/*
 * Reads the remote-config update list and picks the highest update priority that applies to the
 * installed version code.
 */
package draravex.instamag.photo.collage.maker.grid.update;

import android.util.Log;

import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateUtils {

    private static final String TAG = UpdateUtils.class.getSimpleName();

    /**
     * Keeps the largest priority among entries whose version is above appCodeVersion. A later
     * entry must beat the current best strictly, so ties keep the first. Returns 0 for an empty
     * list or when no entry is newer. Example: appCodeVersion 10 with (11,2), (12,5) and (9,7)
     * gives 5, since version 9 is skipped. A null list throws.
     */
    public static int getLatestVersionAndPriority(int appCodeVersion, List<Update> latestVersionList) {
        int priority = 0;
        Update updatedVersion = new Update();
        for (int i = 0; i < latestVersionList.size(); i++) {
            if (latestVersionList.get(i).getVersion() > appCodeVersion && latestVersionList.get(i).getUpdatePriority() > priority) {
                    Log.d(TAG, "InAppUpdate : " + latestVersionList.get(i).getVersion() + " | Priority : " + latestVersionList.get(i).getUpdatePriority());
                    updatedVersion = latestVersionList.get(i);
                    priority = updatedVersion.getUpdatePriority();
            }
        }

        Log.d(TAG, "Height Priority : " + priority);
        return priority;
    }

    /**
     * Expects an object whose updates array holds objects with integer version and updatePriority
     * fields. Returns null when the config string is null or any parse step throws, so callers
     * must check for null; an empty array yields an empty list.
     */
    public static List<Update> getUpdatedVersionList() {
        if (MyRemoteConfig.getInstance().getAppVersionInfo() != null) {
            String string = MyRemoteConfig.getInstance().getAppVersionInfo();
            List<Update> updatedVersionList = new ArrayList<Update>();
            try {
                JSONObject obj = new JSONObject(string);
                JSONArray m_jArry = obj.getJSONArray("updates");
                for (int i = 0; i < m_jArry.length(); i++) {
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    updatedVersionList.add(new Update(jo_inside.getInt("version"), jo_inside.getInt("updatePriority")));
                }
                Log.d(TAG, "logAppVersions : " + string + " : " + updatedVersionList.size());
                return updatedVersionList;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
