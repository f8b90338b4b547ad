/*
 * Shows or clears a single app notification. showNotification is the entry point: if all three
 * texts are empty it cancels every notification posted through the cached manager. Otherwise
 * _showNotification builds a notification that reopens the main activity's intent and posts it
 * under id 0, replacing any earlier one. The NotificationManager is fetched lazily into a static
 * field, so _cancelNotification does nothing until something has been shown.
 */
package com.solsafen.mobile.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationManage{

    public static NotificationManager m_NotificationManager;
    public static Intent m_Intent;
    public static PendingIntent m_PendingIntent;
    public static Notification m_Notification;


    public static void _showNotification(String sTitle, String sInfo, String sText, int iDefaults, int iAutoCancel)
    {

        Intent intent = MainActivity.mMainActivity.getIntent();
        // Request code and flags are 0; tapping launches the activity with the intent it was
        // started with.
        m_PendingIntent = PendingIntent.getActivity(MainActivity.mMainActivity , 0, intent, 0);
        Notification.Builder builder = new Notification.Builder(MainActivity.mMainActivity);
        builder.setContentTitle(sTitle);
        builder.setContentText(sText);
        builder.setContentInfo(sInfo);
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentIntent(m_PendingIntent);


        m_Notification = builder.build();

        // Only exactly 1 turns on auto-cancel, which removes the notification when it is tapped.
        if(iAutoCancel == 1)
        {
            m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        // Zero or a negative value keeps the builder's defaults; a positive mask such as
        // Notification.DEFAULT_ALL replaces them.
        if(iDefaults > 0)
        {
            m_Notification.defaults = iDefaults;
        }
        if(m_NotificationManager == null)
        {
            m_NotificationManager = (NotificationManager)MainActivity.mMainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The fixed id 0 means each call updates the same notification instead of stacking a new
        // one.
        m_NotificationManager.notify(0, m_Notification);

    }

    public static void _cancelNotification()
    {
        if(m_NotificationManager != null)
        {
            m_NotificationManager.cancelAll();
        }

    }

    public static void showNotification(String sTitle, String sInfo, String sText, int iDefaults, int iAutoCancel) {
        // Cancels only when all three strings are empty; a null argument throws
        // NullPointerException here.
        if(sTitle.equals("") && sInfo.equals("") && sText.equals(""))
        {
            _cancelNotification();
        }
        else {
            _showNotification(sTitle, sInfo, sText, iDefaults, iAutoCancel);
        }
    }

}
