/*
 * Static helpers that copy a content URI into app storage, read the device locale across API
 * levels and split a millisecond difference into hours, minutes and seconds, plus two shared date
 * formats.
 */
package app.alarm.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import com.jallevio.garakuta.sleepmanager.data.TimeSpan;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/*
    ユーティリティークラス
 */
public class AppUtils
{
    /**
     * The target path is the files directory with filename appended as is, so callers pass a name
     * with a leading slash. Any exception, including a null input stream, returns false, and
     * try-with-resources closes both streams.
     */
    public static Boolean copyUriToAppDir(Context context, Uri src, String filename)
    {
        try (InputStream in = context.getContentResolver().openInputStream(src);
             OutputStream out = new FileOutputStream(context.getFilesDir() + filename)) {
            byte[] buf = new byte[4096];
            int len;

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
        catch (Exception e) {
            return false;
        }

        return true;
    }

    public static DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    @TargetApi(24)
    public static Locale getLocale(Resources res)
    {
        Configuration config = res.getConfiguration();
        Locale locale = null;

        // 端末の言語を取得
        int buildVersion = Build.VERSION.SDK_INT;
        // From API 24 the first entry of the locale list is used; earlier releases only have the
        // single config.locale field.
        if (buildVersion >= Build.VERSION_CODES.N) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }

        return locale;
    }

    public static TimeSpan getTimeSpan(long ts1, long ts2)
    {
        TimeSpan ts = new TimeSpan();

        // For example, a difference of 3,725,000 ms gives 3725 s, which is 1 h, 2 min and 5 s;
        // hours are not wrapped at 24.
        int interval = (int)((ts1 - ts2) / 1000);
        ts.seconds = interval % 60;
        ts.minutes = (interval / 60) % 60;
        ts.hours = (interval / 3600);

        return ts;
    }
}
