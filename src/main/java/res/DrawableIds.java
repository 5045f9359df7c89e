package res;

import com.talritia.game_services_base.R;

public class DrawableIds {
    public static final int notificationIcon = R.drawable.notification_icon;
}
