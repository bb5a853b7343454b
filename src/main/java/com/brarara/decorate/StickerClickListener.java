/*
 * Handles taps on sticker items, but only when the activity has at least one face feature. It
 * shows the confirm button and clears existing decorations. It then reads the asset path and type
 * from the tapped view's tag, logs an analytics event for that type, decodes the image and adds it
 * as a new sticker. Finally it animates the tapped item, and highlights it once the assets have
 * loaded.
 */
package com.brarara.decorate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.Map;

class StickerClickListener implements View.OnClickListener {

    final DecorateActivity activity;

    StickerClickListener(DecorateActivity decorateActivity) {
        activity = decorateActivity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View view) {
        try {
            int faces = activity.featureCount;
            // With no face features, the tap does nothing.
            if (faces > 0) {
                activity.confirmBtn.setVisibility(View.VISIBLE);
                activity.confirmBtn.setEnabled(true);

                // 清除效果
                activity.deselectAllDecorations();

                // 添加贴纸
                // 获取资源图片

                Map<String, String> tagMap = (Map<String, String>) view.getTag();
                String decorateImage = tagMap.get("imagePath");
                String decorateType = tagMap.get("type");
                // Takes the three characters before a four-character extension. For example,
                // "cute/c_012.png" has length 14, so substring(7, 10) gives "012".
                String imageCode = decorateImage.substring(decorateImage.length() - 7, decorateImage.length() - 4);
                // A type outside these five logs no event, but the sticker is still added.
                if (decorateType.equals("cute"))
                    MobclickAgent.onEvent(activity.context, "mingxin", imageCode);
                else if (decorateType.equals("silly"))
                    MobclickAgent.onEvent(activity.context, "zhonger", imageCode);
                else if (decorateType.equals("angry"))
                    MobclickAgent.onEvent(activity.context, "baozhou", imageCode);
                else if (decorateType.equals("halloween"))
                    MobclickAgent.onEvent(activity.context, "wanshengjie", imageCode);
                else if (decorateType.equals("mouth"))
                    MobclickAgent.onEvent(activity.context, "dazui", imageCode);
                InputStream decoStream = activity.getAssets().open(decorateImage);
                Bitmap decoBitmap = BitmapFactory.decodeStream(decoStream);
                decoStream.close();
                // 创建道具，并应用
                StickerView stickerView = activity.createDecoration(decorateType, decoBitmap, decorateImage);
                activity.addDecoration(stickerView);

                // 动画
                activity.animateView(view);

                // 选中效果
                if (activity.assetsLoaded) {
                    // Highlighting waits until LoadTask has set assetsLoaded.
                    activity.highlightItem(view);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing tag, an asset that cannot be opened, or a path under
            // seven characters, ends the tap after the stack trace is printed.
            e.printStackTrace();
        }
    }
}
