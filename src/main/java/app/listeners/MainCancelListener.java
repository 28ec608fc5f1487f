/*
 * Reacts to the cancelling of a MainActivity dialog. When built with showNews true, it opens the
 * news sheet with the company_news string and the news text stored in RechargePrefs; otherwise
 * cancelling has no further effect here.
 */
package app.listeners;

import android.content.DialogInterface;

import com.norlevel.agent.activities.MainActivity;
import com.v2s.r1v2.R;

import app.config.RechargePrefs;
import kotlin.jvm.internal.Intrinsics;

public final class MainCancelListener implements DialogInterface.OnCancelListener {
  public final boolean showNews;
  public final MainActivity activity;

  @Override public final void onCancel(DialogInterface dialogInterface) {
    boolean showNews = this.showNews;
    MainActivity activity = this.activity;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    // The flag is fixed at construction, so a given instance either always or never follows a
    // cancel with the news sheet.
    if (!showNews) {
      return;
    }
    String news = activity.getString(R.string.company_news);
    Intrinsics.checkNotNullExpressionValue(news, "getString(R.string.company_news)");
    RechargePrefs prefs = RechargePrefs.instance;
    activity.showNewsSheet(news, RechargePrefs.getNews(), "", false);
  }

  public MainCancelListener(boolean showNews, MainActivity activity) {
    this.showNews = showNews;
    this.activity = activity;
  }
}
