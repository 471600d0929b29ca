/*
 * Dialog button handler whose onClick has an empty body, so pressing that button triggers no
 * action of its own.
 */
package com.obdenia.ezhao.activity;

import android.content.DialogInterface;

class EmptyDialogClickListener implements android.content.DialogInterface.OnClickListener
{
    final GoodsActivity activity;

    EmptyDialogClickListener(GoodsActivity goodsActivity)
    {
        activity = goodsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog,
            int which)
    {
    }
}
