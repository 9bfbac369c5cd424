package callback;

import com.dream.era.countdown.model.CountDownInfo;

/**
 * A tap on a row of a countdown or moment list; item may be null for moment rows.
 */
public interface CountDownPageListener {
    void onItemClick(CountDownInfo item, int position);
}
