-- The server's database (com.bratavik.server.util.DefaultConnection: embedded Derby
-- jdbc:derby:data/bratavik, or java:/DefaultDS): the tables the topology store and the view
-- grants use.
-- Beans of each customer, as the beans XML of GraphXMLWriter (server.discovery.GraphDao).
CREATE TABLE topo_beans (
    customer_id_c VARCHAR(64) NOT NULL PRIMARY KEY,
    beans_c CLOB,
    update_time_c TIMESTAMP
);
-- The beans kept when the topology is set as baseline (GraphDao.setAsBaseLine).
CREATE TABLE topo_baseline (
    customer_id_c VARCHAR(64) NOT NULL PRIMARY KEY,
    beans_c CLOB,
    update_time_c TIMESTAMP
);
-- Every graph (master, customer, subnet, view), as the graph XML of GraphModelXMLWriter.
CREATE TABLE topo_graph (
    customer_id_c VARCHAR(64) NOT NULL,
    graph_name_c VARCHAR(255) NOT NULL,
    graph_type_c VARCHAR(8),
    parent_customer_id_c VARCHAR(64),
    parent_graph_name_c VARCHAR(255),
    content_c CLOB,
    update_time_c TIMESTAMP,
    PRIMARY KEY (customer_id_c, graph_name_c)
);
-- Views granted to organizations and users' organizations (server.login.OrgViewRelationDao,
-- UserOrgRelationDao; their SQL inserts VALUES(?, ?) in this column order).
CREATE TABLE org_view_relation (
    org_name_c VARCHAR(255) NOT NULL,
    view_id_c VARCHAR(255) NOT NULL
);
CREATE TABLE user_org_relation (
    username_c VARCHAR(255) NOT NULL,
    org_name_c VARCHAR(255) NOT NULL
);
-- Device types the discovery recognizes (server.discovery.MediationProxy): functions
-- comma-separated, other properties as key(value) items, comma-separated.
CREATE TABLE topo_mediation (
    sys_object_id_c VARCHAR(255) NOT NULL,
    sys_descr_c VARCHAR(255) NOT NULL,
    device_type_c VARCHAR(64),
    functions_c VARCHAR(1024),
    sys_model_c VARCHAR(255),
    vendor_c VARCHAR(255),
    icon_c VARCHAR(512),
    other_properties_c VARCHAR(2048),
    PRIMARY KEY (sys_object_id_c, sys_descr_c)
);
-- The periodical discovery's schedule (server.discovery.ha.DiscoveryScheduleProvider): enabled_c
-- is "Y" or "N".
CREATE TABLE topo_discovery_schedule (
    schedule_id_c INT NOT NULL PRIMARY KEY,
    start_date_time_c BIGINT,
    period_c BIGINT,
    repetitions_c INT,
    user_period_c INT,
    user_time_c INT,
    enabled_c CHAR(1)
);
-- Users of the server (server.login.UserDBProcessor): the password as the SHA-1 digest in
-- colon-separated hex, the permission level (100: administrator), active as SqlUtil's text form.
CREATE TABLE login_t (
    login_name_c VARCHAR(255) NOT NULL PRIMARY KEY,
    login_fullname_c VARCHAR(255),
    login_password_c VARCHAR(128),
    login_permission_c INT,
    login_active_c VARCHAR(8)
);
