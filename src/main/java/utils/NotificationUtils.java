package utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import melretix.smule.singdownloader.PlayerActivity;
import melretix.smule.singdownloader.R;
import melretix.smule.singdownloader.SplashActivity;

import model.Sing;

public class NotificationUtils {
    /**
     * Removes only the playback notification, id 99991; the message notification, id 99992, stays.
     */
    public static void cancelNotification(Context ctx) {

        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(99991);

    }

    /**
     * Shows the ongoing playback notification; sing must be non-null because its title, singer and
     * id are read directly.
     */
    public static void showNotification(Context ctx, Sing sing) {
        RemoteViews customView = new RemoteViews(ctx.getPackageName(), R.layout.activity_custom_notification);

        String strtitle = sing.getTitle();
        String strtext = sing.getSinger();
        // opened when the notification is tapped
        Intent intent = new Intent(ctx, PlayerActivity.class);
        intent.putExtra(BundlesExtras.SING_ID, sing.getId());


        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its song id extra
        // is replaced by the latest song.
        PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.drawable.earphones_2)

                // Set Ticker Message
                .setTicker("Sticker ")

                // Dismiss Notification
                .setAutoCancel(false)

                // Set PendingIntent into Notification
                .setContentIntent(pIntent)

                // Set RemoteViews into Notification
                .setContent(customView);


        //setting the image using remoteview's id
        customView.setImageViewResource(R.id.imgThumbNail, R.drawable.icon_singdownloader1);

        //setting text using the remoteview's id and the text content
        customView.setTextViewText(R.id.txtTitle, strtitle);
        customView.setTextViewText(R.id.txtSinger, strtext);

        // Pass the Notification to the NotificationManager:
        NotificationManager notificationmanager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);


        Notification notification = builder.build();
        // FLAG_NO_CLEAR keeps the notification when the user clears all notifications; it goes
        // only through cancelNotification.
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        // Reposting the same id replaces the notification shown for the previous song.
        notificationmanager.notify(99991, notification);
    }

    /**
     * Plain message notification under its own id, so it never replaces the playback one.
     */
    public static void showNotification(Context ctx, String message) {
        RemoteViews customView = new RemoteViews(ctx.getPackageName(), R.layout.activity_custom_notification);

        // opened when the notification is tapped
        Intent intent = new Intent(ctx, SplashActivity.class);
        // This passes the song id as a String, unlike the int passed by the playback notification.
        intent.putExtra(BundlesExtras.SING_ID, "");


        PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.drawable.earphones_2)

                // Set Ticker Message
                .setTicker("Sticker ")

                // Dismiss Notification
                .setAutoCancel(false)

                // Set PendingIntent into Notification
                .setContentIntent(pIntent)

                // Set RemoteViews into Notification
                .setContent(customView);


        //setting the image using remoteview's id
        customView.setImageViewResource(R.id.imgThumbNail, R.drawable.icon_singdownloader1);

        //setting text using the remoteview's id and the text content
        customView.setTextViewText(R.id.txtTitle, message);
        customView.setTextViewText(R.id.txtSinger, "");

        // Pass the Notification to the NotificationManager:
        NotificationManager notificationmanager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);


        Notification notification = builder.build();
        // Without FLAG_NO_CLEAR this notification can be dismissed by the user.
        notificationmanager.notify(99992, notification);
    }
}
