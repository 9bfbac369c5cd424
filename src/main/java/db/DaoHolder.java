package db;

import matter.store.MatterRepository;

/**
 * Holds the one matter repository of the app. It is built on first use, after LitePal is
 * initialized, and reads every matter then.
 */
public final class DaoHolder {
    public static final MatterRepository dao = new MatterRepository(4);
}
