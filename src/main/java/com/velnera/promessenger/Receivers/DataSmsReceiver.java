package com.velnera.promessenger.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class DataSmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context,"Data SMS",Toast.LENGTH_SHORT).show();
        System.out.println(intent.getAction()+"       Data : "+intent.getData()+"    Data String   "+intent.getDataString()+"  Schema  "+intent.getScheme()+"  Type "+intent.getType()+"  category  "+intent.getCategories()+"    clipdata   "+intent.getClipData()+"  component  "+intent.getComponent()+" selecter "+intent.getSelector()+"  flag "+intent.getFlags());
      // The match is on the whole URI string, port included, so any other port or host is ignored.
      if (intent.getData().toString().equals("sms://localhost:7775")){
          Toast.makeText(context,"Receiving Data Msg",Toast.LENGTH_SHORT).show();
          System.out.println(intent.getData());
      }
    }
}
