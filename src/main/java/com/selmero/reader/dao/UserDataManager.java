// Stand-in for the app's sign-in data (outside this module): one signed-in user whose tenant id
// comes from the system property bookstore.tenantId (default "1").
package com.selmero.reader.dao;

import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.model.bean.PageStyle;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user, the user's tenant (with the bookstore tabs once loaded) and page styles.
 */
public class UserDataManager {
    private static final UserDataManager INSTANCE = new UserDataManager();

    private final User user = new User();
    private final Map<String, PageStyle> pageStyle = new HashMap<>();
    private volatile Tenant currentTenant;

    private UserDataManager() {
        currentTenant = new Tenant();
        currentTenant.setTenantId(user.getTenantId());
    }

    public static UserDataManager getInstance() {
        return INSTANCE;
    }

    public User getCurrentUser() {
        return user;
    }

    /**
     * Whether the user only has the base (offline-capable) account: system property bookstore.base
     * ("true" to set; the stand-in user is a full one by default).
     */
    public boolean isBase() {
        return Boolean.getBoolean("bookstore.base");
    }

    public Tenant getCurrentTenant() {
        return currentTenant;
    }

    public void setCurrentTenant(Tenant tenant) {
        this.currentTenant = tenant;
    }

    /**
     * Top-bar styles by page tag; none are configured.
     */
    public Map<String, PageStyle> getPageStyle() {
        return pageStyle;
    }

    public static class User {

        public String getTenantId() {
            return System.getProperty("bookstore.tenantId", "1");
        }
    }
}
