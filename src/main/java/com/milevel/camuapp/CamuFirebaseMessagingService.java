/*
 * Receives Firebase Cloud Messaging pushes and either refreshes an open chat screen or posts a
 * system notification. onMessageReceived treats a message with no data, or with a code of GRP_MSG,
 * as a group message. If the group list or a message list is the foreground activity, it sends a
 * local broadcast (RELOAD_GRP_LIST, or RELOAD_MSG_LIST with the GrpID) so that screen reloads;
 * otherwise sendGroupChatNotification posts a notification that opens MessageListActivity. Every
 * other message goes to sendNotification, which opens MainActivity with an extra chosen from the
 * message's click_action. onCreate must have set broadcaster before a message arrives, because
 * both broadcast paths use it.
 */
package com.milevel.camuapp;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.milevel.camuapp.ui.GroupChat.View.MessageListActivity;
import com.milevel.camuapp.ui.MainActivity;
import com.squareup.otto.Bus;

import java.util.Random;

public class CamuFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "CamuFirebaseMssggSrvce";
    /**
     * Read from the application singleton when the service object is built, so the application
     * instance must already exist at that point.
     */
    private final Context context = BootstrapApplication.getInstance().getApplicationContext();
    /**
     * Fully qualified class names compared with the top activity's class name to tell which chat
     * screen is in front.
     */
    private final String groupChatActivity = "com.milevel.camuapp.ui.GroupChat.View.GroupChatActivity";
    private final String groupMsgListActivity = "com.milevel.camuapp.ui.GroupChat.View.MessageListActivity";
    public static final String NOTIFY_MSG = "Messages";

    /**
     * Channel id set on every notification and used to create the channel on Android 8.0 and
     * later.
     */
    private String CHANNEL_ID = "camu_channel";
    private CharSequence name = "Camu";
    public int importance = NotificationManager.IMPORTANCE_HIGH;

    private LocalBroadcastManager broadcaster;
    private Bus bus;

    private boolean isGroupMsg() {
        ActivityManager am = (ActivityManager) context
                .getSystemService(ACTIVITY_SERVICE);
        // The first in the list of RunningTasks is always the foreground task.
        if (am.getRunningTasks(1) != null && am.getRunningTasks(1).size() > 0) {
            ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0);
            ComponentName top = foregroundTaskInfo.topActivity;
            return top.getClassName().equals(groupChatActivity)
                    || top.getClassName().equals(groupMsgListActivity);
        }
        return false;
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendGroupChatNotification(String title, String messageBody, String infoMessage, String grpid, String grpImId) {
        // Nothing is shown unless title, body, group id and InId are all present; the group image
        // id may be null and is passed on as is.
        if (title != null && messageBody != null && grpid != null && infoMessage != null) {
            Intent grpIntent = new Intent(this, MessageListActivity.class);
            // Extras that MessageListActivity reads to open the matching group conversation.
            grpIntent.putExtra("GrpID", grpid);
            grpIntent.putExtra("InId", infoMessage);
            grpIntent.putExtra("GpImId", grpImId);
            grpIntent.putExtra("title", title);
            grpIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            PendingIntent pendingIntent;
            // A fresh random request code gives each notification its own PendingIntent. With a
            // shared code and an equal intent, FLAG_UPDATE_CURRENT would overwrite the extras of
            // an earlier, still visible notification, so every tap would open the newest group.
            // From Android 12 a mutability flag must be given.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // FLAG_IMMUTABLE or FLAG_MUTABLE
                pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(),
                        grpIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(this, new Random().nextInt() /* Request code */, grpIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_status_camu)
                            .setContentTitle(title)
                            .setContentText(messageBody)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setChannelId(CHANNEL_ID)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not change the importance the user
            // has set, so this can run for every notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                notificationManager.createNotificationChannel(channel);
            }

            // A random notification id keeps each message as its own entry instead of replacing
            // the previous one.
            notificationManager.notify(new Random().nextInt() /* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String title, String messageBody, String code) {
        if (title != null && messageBody != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // For example, code "MSG" puts pageToGo=Messages. Any other non-null code is passed
            // through unchanged under NOTIF. A null code adds neither extra.
            if (code != null) {
                if (code.equals("NEW_MSG") || code.equals("MSG")) {
                    intent.putExtra("pageToGo", NOTIFY_MSG);
                } else {
                    intent.putExtra("NOTIF", code);
                }
            }

            Random rand = new Random(); //instance of random class
            int int_random = rand.nextInt();

            PendingIntent pendingIntent;
            // As in the group notification, a random request code keeps each notification's extras
            // separate; here the intent is immutable on Android 12 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // FLAG_IMMUTABLE or FLAG_MUTABLE
                pendingIntent = PendingIntent.getActivity(this, int_random, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(this, int_random, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The channel given to the constructor is replaced by the later setChannelId call, so
            // these notifications also end up on camu_channel.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, getString(R.string.CHANNEL_ID))
                            .setSmallIcon(R.drawable.ic_status_camu)
                            .setContentTitle(title)
                            .setContentText(messageBody)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setChannelId(CHANNEL_ID)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.notify(new Random().nextInt() /* ID of notification */, notificationBuilder.build());
        }
    }

    @Override
    public void onCreate() {
        // Must run before onMessageReceived, which sends its reload broadcasts through this
        // manager.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Intent msgIntent;
        // A message with an empty data map is routed here too, but every notification branch below
        // then sees size 0, so nothing is shown.
        if (remoteMessage.getData() == null || remoteMessage.getData().size() <= 0
                || "GRP_MSG".equals(remoteMessage.getData().get("code"))) {
            try {
                // get(0) throws IndexOutOfBoundsException when no task is returned; the catch
                // below then falls back to a notification.
                ActivityManager am = (ActivityManager) context
                        .getSystemService(ACTIVITY_SERVICE);
                // The first in the list of RunningTasks is always the foreground task.
                ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0);
                ComponentName top = foregroundTaskInfo.topActivity;
                // The group list only needs to reload, so this broadcast carries no extras.
                if (top.getClassName().equals(groupChatActivity)) {
                    msgIntent = new Intent("RELOAD_GRP_LIST");
                    broadcaster.sendBroadcast(msgIntent);
                } else {
                    if (top.getClassName().equals(groupMsgListActivity)) {
                        msgIntent = new Intent("RELOAD_MSG_LIST");
                        // Carries the message's group id so the receiver knows which group the new
                        // message belongs to.
                        msgIntent.putExtra("GrpID", remoteMessage.getData().get("GrpID"));
                        broadcaster.sendBroadcast(msgIntent);
                    } else {
                        // Any other foreground screen, or none from this app, gets a notification
                        // instead.
                        if (remoteMessage.getData().size() > 0) {
                            sendGroupChatNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), remoteMessage.getData().get("InId"), remoteMessage.getData().get("GrpID"), remoteMessage.getData().get("GpImId"));

                        }
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                // Same fallback as the last else branch, used when the running task could not be
                // read.
                if (remoteMessage.getData().size() > 0) {
                    sendGroupChatNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), remoteMessage.getData().get("InId"), remoteMessage.getData().get("GrpID"), remoteMessage.getData().get("GpImId"));
                }
            }

        } else {
            // click_action from the data map is the code that decides which extra MainActivity
            // receives.
            sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), remoteMessage.getData().get("click_action"));
        }
        remoteMessage.getNotification();
    }

    private void scheduleJob() {
    }

    private void handleNow() {
    }

}
