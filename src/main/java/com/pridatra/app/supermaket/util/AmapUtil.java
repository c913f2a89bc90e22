/*
 * Decides whether a delivery address is outside a storage center's delivery radius and records the
 * result on the address. isOutOfRange does the check. checkAddress turns the result into the
 * address's out flag and message. checkAddresses applies checkAddress to a whole list against one
 * cached storage center. A latitude of 0 means the address or center has no coordinates, and a
 * missing center or a non-positive radius means no distance check is made.
 */
package com.pridatra.app.supermaket.util;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.pridatra.app.supermaket.model.AddressBean;
import com.pridatra.app.supermaket.model.CczxidBean;

import java.util.ArrayList;

/**
 * 收货地址与仓储中心配送范围的判断
 */
public class AmapUtil {

    /**
     * 地址没有坐标 (纬度为 0, 需重新设置) 或距仓储中心超过配送半径时为 true.
     * storageCenter 为 null 时使用缓存的仓储中心; 没有仓储中心坐标或半径时只判断坐标.
     */
    public static boolean isOutOfRange(Context context, AddressBean address, CczxidBean storageCenter) {
        // Only the latitude is tested, so an address with latitude 0 counts as having no
        // coordinates whatever its longitude is.
        if (address.getLatitude() == 0) {
            return true;
        }
        if (storageCenter == null) {
            storageCenter = UserUtils.getCachedStorageCenter(context);
        }
        // Without a usable center the address is accepted (false), so the range cannot be enforced
        // until a center with a radius and coordinates is available.
        if (storageCenter == null || storageCenter.getDistributionRange() <= 0
                || storageCenter.getLatitude() == 0) {
            return false;
        }
        // The straight-line distance is compared directly with getDistributionRange, so both must
        // be in the same unit. For example, a distance of 3200 against a range of 3000 gives true,
        // and exactly 3000 gives false because the test is strict.
        float distance = AMapUtils.calculateLineDistance(
                new LatLng(storageCenter.getLatitude(), storageCenter.getLongitude()),
                new LatLng(address.getLatitude(), address.getLongitude()));
        return distance > storageCenter.getDistributionRange();
    }

    /**
     * 按 isOutOfRange 设置地址的 out 和 outMsg
     */
    public static void checkAddress(Context context, AddressBean address, CczxidBean storageCenter) {
        // isOutOfRange returns true both for missing coordinates and for too great a distance, so
        // the latitude is checked again below to choose the message.
        boolean out = isOutOfRange(context, address, storageCenter);
        address.setOut(out);
        if (!out) {
            // Clears any message left over from an earlier check of the same address.
            address.setOutMsg(null);
        } else if (address.getLatitude() == 0) {
            address.setOutMsg("由于地址库升级，此收货地址需重新设置");
        } else {
            address.setOutMsg("收货地址超出配送范围");
        }
    }

    /**
     * 检查列表中的每个地址, 返回同一个列表
     */
    public static ArrayList<AddressBean> checkAddresses(Context context, ArrayList<AddressBean> addresses) {
        // Read once for the whole list. If the cache holds no center, this is null, and
        // isOutOfRange will query the cache again for each address.
        CczxidBean storageCenter = UserUtils.getCachedStorageCenter(context);
        for (AddressBean address : addresses) {
            checkAddress(context, address, storageCenter);
        }
        // The addresses are changed in place; the same list is returned only for convenience.
        return addresses;
    }
}
