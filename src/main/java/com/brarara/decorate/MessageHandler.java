/*
 * Runs the decorate activity's loading steps by message code: 0 reports an unloadable image and
 * finishes the activity, 1 starts a PrepareTask, 2 clicks the first item for each remaining face
 * slot and then starts asset loading, and 3 clicks the first item once.
 */
package com.brarara.decorate;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brarara.util.ToastManager;

class MessageHandler implements Handler.Callback {
    final DecorateActivity activity;

    MessageHandler(DecorateActivity decorateActivity) {
        activity = decorateActivity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity. loadingDialog.dismiss();
                ToastManager.getInstance().showToast("无法加载该图片", 1, activity);
                //给个提示 or 退出
                activity. finish();
                break;
            case 1: {
                PrepareTask prepareTask = new PrepareTask(activity);
                prepareTask.execute();
                break;
            }
            case 2: {
                activity.eyeCount++;
                // eyeCount is advanced before the loop, so slots run from its old value plus one
                // up to featureCount; e.g. eyeCount 0 and featureCount 3 clicks for slots 1, 2 and
                // 3 and leaves eyeCount at 3.
                while (activity.eyeCount <= activity.featureCount) {
                    // 自动贴上所有人脸
                    activity.slot = activity.eyeCount;
                    //点击默认第一项
                    activity.itemViews.get(0).performClick();
                    activity.eyeCount++;
                    if(activity.eyeCount > activity.featureCount) {
                        activity.eyeCount = activity.featureCount;
                        break;
                    }
                }

                // Reset after the loop so later item clicks target the first slot.
                activity.slot = 1;// 指向第一个
                //选择默认第一个
                activity.highlightItem(activity.eyeSlot1);
                // 选中效果
                activity.eyeSlot1.setShowControls(true);
                //生成饰品、显示相关进度控件
                LoadTask assetsLoader = new LoadTask(activity);
                assetsLoader.execute();

                activity. loadingDialog.dismiss();

                break;
            }
            case 3: {
                activity.itemViews.get(0).performClick();
                break;
            }
            default:
                break;
        }
        // Returning false also lets the Handler run its own handleMessage.
        return false;
    }
}
