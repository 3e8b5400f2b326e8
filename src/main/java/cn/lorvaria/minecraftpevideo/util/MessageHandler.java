/*
 * Runs HandlerMission tasks on the thread of the Looper given at construction. sendMission wraps
 * the task as the message object, and handleMessage runs it there.
 */
package cn.lorvaria.minecraftpevideo.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在所给Looper的线程上执行message.obj中的HandlerMission
 */
public class MessageHandler extends Handler {

	public interface HandlerMission {
		void exec();
	}

	public MessageHandler(Looper looper) {
		super(looper);
	}

	/** 把任务交给本Handler的线程执行 */
	public void sendMission(HandlerMission mission) {
		sendMessage(obtainMessage(0, mission));
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages whose obj is not a HandlerMission, including a null obj, are ignored.
		if (msg.obj instanceof HandlerMission) {
			((HandlerMission) msg.obj).exec();
		}
	}
}
