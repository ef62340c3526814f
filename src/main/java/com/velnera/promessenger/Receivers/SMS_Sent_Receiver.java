/*
 * Turns send results into stored messages and listener callbacks. A sent_data_broadcast, or an
 * SMS_SENT intent carrying a date, fills the static address, body, date and type. The next
 * SMS_SENT result reports its outcome to the listener and stores the message: success keeps the
 * type, and failure stores 5 for type 2 or 10 for anything else. The fields are then cleared, so
 * each announced message is stored at most once.
 */
package com.velnera.promessenger.Receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.velnera.promessenger.Database.DefDb;

public class SMS_Sent_Receiver extends BroadcastReceiver {
    /**
     * Must be set before any SMS_SENT result arrives with a date, since onReceive calls it without
     * a check.
     */
    private smsListener smsListener;
    private DefDb defDb;

    public interface smsListener{
        void onSent(String address, String msg, String date,int type);
        void onRadioOff(String address, String msg, String date,int type);
        void onNoService(String address, String msg,String date, int type);
        void onNullPdu(String address, String msg,String date, int type);
        void onGenericFailed(String address,String msg, String date,int type);

    }


    public SMS_Sent_Receiver(){
    }

    public SMS_Sent_Receiver(smsListener smsListeners){
        this.smsListener=smsListeners;

    }
    /**
     * Static, so details announced to one instance are still there when another instance gets the
     * SMS_SENT result.
     */
    private static String msg,date;
    private static String address;
    private static int type;

    @Override
    public void onReceive(Context context, Intent intent) {
        defDb=new DefDb(context);

        // sent_data_broadcast announces the message about to be sent. An SMS_SENT result that
        // carries its own message's details is matched to that message instead.
        if (intent.getAction().equals("sent_data_broadcast") || intent.hasExtra("date")){
            address=intent.getStringExtra("address");
            msg=intent.getStringExtra("body");
            date=intent.getStringExtra("date");
            // The type defaults to 1 when the intent has none.
            type=intent.getIntExtra("type",1);
        }
        if (intent.getAction().equals("SMS_SENT")){
        // A null date means nothing was announced, or it was already used, so the result is
        // ignored.
        if (date!=null) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    smsListener.onSent(address,msg,date,type);
                    defDb.putLongSendSmsToDatabase(address,msg,type,date);
                    break;

                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    smsListener.onGenericFailed(address,msg,date,type);
                    // Worked example: a failed type 2 message is stored as 5, and a failed type 1
                    // message as 10.
                    defDb.putLongSendSmsToDatabase(address, msg, type== 2? 5 : 10,date);
                    System.out.println("Genric Faildddddddddddddddddddd");
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    smsListener.onNoService(address,msg,date,type);
                    System.out.println("No Serviceeeeeeeeeeeeeeeeeeeeeeeee");
                    defDb.putLongSendSmsToDatabase(address, msg,type== 2? 5 : 10,date);
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    smsListener. onNullPdu(address,msg,date,type);
                    System.out.println("Nul  pDUuuuuuuuuuuuuuuuuuuuuuuuuuu");
                    defDb.putLongSendSmsToDatabase(address, msg,type== 2? 5 : 10, date);
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    smsListener.onRadioOff(address,msg,date,type);
                    System.out.println("Radio offfffffffffffffffffffffffffffffffffffffffffff");
                    defDb.putLongSendSmsToDatabase(address, msg, type== 2? 5 : 10, date);
                    break;
            }
            // After clearing, a further SMS_SENT without its own date is skipped; type keeps its
            // old value.
            address=null;
            date=null;
            msg=null;
        }
        }
        // For a handled result this logs null for msg and address, because they were just cleared.
        System.out.println("    "+msg+"   SMS Sent Receiverrrrrrrrr  "+intent.getAction()+"  address"+ address +"  Code: "+getResultCode());
    }

    /**
     * Uses the same status mapping as onReceive but calls no listener. It needs defDb set, and it
     * reads getResultCode, so it only makes sense while a broadcast is being handled.
     */
    private void saveSMS(String address,String msg,int type,String date) {
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                defDb.putLongSendSmsToDatabase(address,msg,type,date);

                System.out.println("Sentttttttttttttttttttttt");
                break;

            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                defDb.putLongSendSmsToDatabase(address,msg, type== 2? 5 : 10,date);
                System.out.println("Genric Faildddddddddddddddddddd");
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                System.out.println("No Serviceeeeeeeeeeeeeeeeeeeeeeeee");
                defDb.putLongSendSmsToDatabase(address, msg, type== 2? 5 : 10, date);
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:

                System.out.println("Radio offfffffffffffffffffffffffffffffffffffffffffff");
                defDb.putLongSendSmsToDatabase(address, msg, type== 2? 5 : 10, date);
                break;

            case SmsManager.RESULT_ERROR_NULL_PDU:
                System.out.println("Nul  pDUuuuuuuuuuuuuuuuuuuuuuuuuuu");
                defDb.putLongSendSmsToDatabase(address, msg, type== 2? 5 : 10, date);
                break;
        }
    }




}
