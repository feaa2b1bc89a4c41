package com.belrero.cst.util;

import java.util.ArrayList;
import java.util.List;

import com.belrero.bean.Item;
import com.belrero.cst.model.MyRouteMDL;
import com.belrero.cst.model.Vms;

/** Turns the server's camera, board and route pictures into the items the picture grids show. */
public class ItemConverter {

    /** Cameras and boards: liked ones ("islike" "1") are enabled. A null list gives an empty one. */
    public static List<Item> fromVmsList(List<Vms> list) {
        List<Item> items = new ArrayList<Item>();
        if (list == null) {
            return items;
        }
        for (Vms vms : list) {
            Item item = new Item();
            item.setKey(vms.getPoiid());
            item.setTitle(vms.getPoiname());
            item.setSubtitle(vms.getRoadname());
            item.setExtra(vms.getUpdatetime());
            item.setImageUrl(vms.getImagepathfull());
            item.setEnabled("1".equals(vms.getIslike()));
            items.add(item);
        }
        return items;
    }

    /** The cameras along a route. A null list gives an empty one. */
    public static List<Item> fromRouteList(List<MyRouteMDL> list) {
        List<Item> items = new ArrayList<Item>();
        if (list == null) {
            return items;
        }
        for (MyRouteMDL route : list) {
            Item item = new Item();
            item.setKey(route.getPoiid());
            item.setTitle(route.getPoiname());
            item.setExtra(route.getUpdatetime());
            item.setImageUrl(route.getImagepathfull());
            items.add(item);
        }
        return items;
    }
}
