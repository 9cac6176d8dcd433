package com.bratavik.server.reportschedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Collects the rows (DataBean) a report's alarm table shows and hands them to the report as a
 * new data source each time one is asked for.
 */
public class DataSourceProvider implements Serializable {
    private final List _beans = new ArrayList();

    public void add(Object bean) {
        _beans.add(bean);
    }

    public JRDataSource getDataSource() {
        return new JRBeanCollectionDataSource(new ArrayList(_beans));
    }
}
