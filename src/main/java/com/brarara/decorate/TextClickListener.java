/*
 * Each tap logs an analytics event and takes the text image file at the activity's next text
 * index. It decodes that image, keeps the bitmap in loadedBitmaps, and adds it as a "text"
 * decoration with no path. Unlike sticker taps, it does not check face features or clear other
 * decorations.
 */
package com.brarara.decorate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

class TextClickListener implements View.OnClickListener {


    final DecorateActivity activity;

    TextClickListener(DecorateActivity decorateActivity) {
        activity = decorateActivity;
    }

    @Override
    public void onClick(View view) {
        try {
            MobclickAgent.onEvent(activity.context, "zimu");
            String textImage = activity.textFiles.get(activity.nextTextIndex());
            InputStream textStream = activity.getAssets().open(textImage);
            Bitmap textBitmap = BitmapFactory.decodeStream(textStream);
            textStream.close();
            // Only this path records the decoded bitmap in the activity's loadedBitmaps list.
            activity.loadedBitmaps.add(textBitmap);
            // 创建道具，并应用
            StickerView stickerView = activity.createDecoration("text", textBitmap, null);
            activity.addDecoration(stickerView);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
