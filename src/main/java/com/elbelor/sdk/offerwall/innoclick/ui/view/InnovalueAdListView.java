/*
 * initView builds a vertical layout with a hidden message text above a ListView backed by
 * AdAdapter, then starts the first refresh. refreshView chains two requests: first the point
 * total, then the list, and the list loads even when the point check fails. The ads, the icons and
 * totalPoint change only in main-thread callbacks. Icon downloads run on their own threads and
 * post their results back through the handler. Every row is built anew in getView from the current
 * userData settings.
 */
package com.elbelor.sdk.offerwall.innoclick.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elbelor.sdk.offerwall.innoclick.InnovalueSDK;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUserData;
import com.elbelor.sdk.offerwall.innoclick.listener.ActivityCallback;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.network.ServerRequest;
import com.elbelor.sdk.offerwall.innoclick.resource.ResourceKeys;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * The offerwall's ad list, built in code
 *
 * Loads the ads (id, title, point, icon, address) from the server and shows each with its icon
 * and point text as the settings say. Tapping an ad opens its address. Each load first asks
 * InnovalueSDK.getTotalPoint for the user's point total and tells the ActivityCallback when it
 * changed. In the offerwall screen (isActivity) a list that cannot be loaded closes the screen;
 * embedded, the list shows the message instead.
 * </pre>
 */
public class InnovalueAdListView {
    private static final String TAG = InnovalueAdListView.class.getSimpleName();

    private final Context context;
    /**
     * Not final because setData replaces it; the next row drawn and the next list load use the new
     * settings and user.
     */
    private InnovalueUserData userData;
    /**
     * May be null; the point change and refresh calls check for that before calling it.
     */
    private final ActivityCallback activityCallback;
    private final boolean isActivity;

    private TextView messageView;
    /**
     * Filled only on the main thread by list answers; the adapter and item clicks both read it by
     * position.
     */
    private final List<JSONObject> ads = new ArrayList<JSONObject>();
    private final AdAdapter adapter = new AdAdapter();

    /**
     * Loaded icons by address; null while one loads.
     */
    private final Map<String, Bitmap> icons = new HashMap<String, Bitmap>();
    /**
     * Bound to the main looper, so finished icon downloads update icons and the adapter on the
     * main thread.
     */
    private final Handler handler;

    /**
     * The last point total, -1 before the first.
     */
    private int totalPoint = -1;

    public InnovalueAdListView(Context context, InnovalueUserData userData, ActivityCallback activityCallback, boolean isActivity) {
        this.context = context;
        this.userData = userData;
        this.activityCallback = activityCallback;
        this.isActivity = isActivity;
        this.handler = new Handler(context.getMainLooper());
    }

    public void setData(InnovalueUserData userData) {
        this.userData = userData;
    }

    public View initView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // In the screen the list fills the height; embedded, it wraps its content.
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                isActivity ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        // Hidden until a load fails outside the screen; the next successful load hides it again.
        messageView.setVisibility(View.GONE);
        layout.addView(messageView);

        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openAd(ads.get(position));
            }
        });
        layout.addView(listView);

        // The first load starts as soon as the view is built, even before the view is attached.
        refreshView();
        return layout;
    }

    /**
     * Asks for the point total first, then loads the list.
     */
    public void refreshView() {
        InnovalueSDK.getInstance().getTotalPoint(context, new InnovalueListener() {
            @Override
            public void onSuccessCheckForPoint(int point) {
                // Nothing is reported for the first answer, while totalPoint is still -1. For
                // example, totals of 100 and then 100 report nothing, and a later 150 calls
                // onPointChanged once.
                if (totalPoint >= 0 && point != totalPoint && activityCallback != null)
                    activityCallback.onPointChanged();
                // Stored after every successful check, so the next comparison uses the latest
                // total.
                totalPoint = point;
                loadList();
            }

            @Override
            public void onFailedCheckForPoint(String errorDesc) {
                Logger.error(TAG, "point : " + errorDesc);
                // A failed point check does not stop the list. totalPoint keeps its old value, so
                // the next success compares against the last known total.
                loadList();
            }
        });
    }

    private void loadList() {
        // Uses the user of the current userData, so a user set through setData takes effect on the
        // next load.
        new ServerRequest(context, userData.getUser()).send("list", new ServerRequest.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Replaces the ads instead of adding to them, so repeated loads don't duplicate
                // rows; a success without an "ads" array leaves the list empty.
                ads.clear();
                JSONArray list = response.optJSONArray("ads");
                for (int i = 0; list != null && i < list.length(); i++)
                    ads.add(list.optJSONObject(i));
                messageView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String message) {
                Logger.error(TAG, "list : " + message);
                if (isActivity) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    activityCallback.onFinish();
                } else {
                    // Rows from an earlier load stay; only the message text appears above them.
                    messageView.setText(message);
                    messageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void openAd(JSONObject ad) {
        Logger.debug(TAG, "openAd : " + ad.optString("id"));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.optString("address")));
        // NEW_TASK lets the ad open from any Context, not only from an Activity, as in embedded
        // use.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // The list does not reload here; the holder decides when, through onRefresh.
        if (activityCallback != null)
            activityCallback.onRefresh();
    }

    private void loadIcon(final String address) {
        // Marks the address as loading first, so getView, which runs on every redraw, starts at
        // most one download per address.
        icons.put(address, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = ServerRequest.load(address, null);
                    // decodeByteArray gives null for bytes that are not an image; that null is
                    // stored like a loaded icon and the row shows no image.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            icons.put(address, bitmap);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    // The null mark from loadIcon stays in icons, so getView does not start
                    // another download for this address.
                    Logger.error(TAG, "icon " + address + " : " + e);
                }
            }
        }).start();
    }

    private class AdAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return ads.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; the ad's own "id" is only logged when the ad is
            // opened.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not used, so every redraw creates fresh row views.
            JSONObject ad = ads.get(position);
            // 8 dp in pixels. For example, at density 2.0 the padding is 16 px and the icon is 6 ×
            // 16 = 96 px square.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            if (userData.isVisibleTileImage()) {
                String icon = ad.optString("icon");
                // The first row that shows an icon address starts its download; until the icon
                // arrives, icons.get gives null and the image stays empty.
                if (!icons.containsKey(icon))
                    loadIcon(icon);
                ImageView iconView = new ImageView(context);
                iconView.setImageBitmap(icons.get(icon));
                row.addView(iconView, new LinearLayout.LayoutParams(padding * 6, padding * 6));
            }

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);

            TextView title = new TextView(context);
            title.setText(ad.optString("title"));
            title.setTextSize(16);
            texts.addView(title);

            if (userData.isVisiblePointList()) {
                TextView point = new TextView(context);
                // The POINT text formats the ad's point. For example, 50 in English gives "+50
                // points", and a missing point shows as 0.
                point.setText(String.format(ResourceKeys.getText(ResourceKeys.POINT, userData.getUser().getLocaleCode()), ad.optInt("point")));
                point.setTextColor(0xffff871c);
                texts.addView(point);
            }
            row.addView(texts);
            return row;
        }
    }
}
