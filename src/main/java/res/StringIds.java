package res;

import com.talritia.game_services_base.R;

public class StringIds {
    public static final int notificationTitle = R.string.notificationTitle;
    public static final int notificationText = R.string.notificationText;
}
