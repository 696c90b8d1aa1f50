package welrevio.umengcenter.push;

import com.umeng.message.entity.UMessage;

/**
 * Told of each push message that {@link PushNotifier} shows.
 */
public interface PushListener {
    void onMessage(UMessage message);
}
