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
-- The graphs kept with the baseline (their links are compared).
CREATE TABLE topo_baseline_graph (
    customer_id_c VARCHAR(64) NOT NULL,
    graph_name_c VARCHAR(255) NOT NULL,
    content_c CLOB,
    PRIMARY KEY (customer_id_c, graph_name_c)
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
-- The graph schedule (server.graphtodb.GraphScheduleProcessor, ha.GraphScheduleProvider):
-- is_suspended_c 1 or 0. Row 1 is the ping schedule, row 2 the port schedule; changing one removes
-- its row and schedule first, so both rows ship (every 10 minutes, 1 s timeout, 1 retry).
CREATE TABLE TOPO_GRAPH_SCHEDULE (
    SCHEDULE_ID_C INT PRIMARY KEY,
    START_DATE_TIME_C BIGINT,
    PERIOD_C BIGINT,
    REPETITIONS_C INT,
    TIMEOUT_C INT,
    RETRIES_C INT,
    IS_SUSPENDED_C INT
);
INSERT INTO TOPO_GRAPH_SCHEDULE (SCHEDULE_ID_C, START_DATE_TIME_C, PERIOD_C, REPETITIONS_C, TIMEOUT_C, RETRIES_C,
    IS_SUSPENDED_C) VALUES (1, 0, 600000, 0, 1000, 1, 0);
INSERT INTO TOPO_GRAPH_SCHEDULE (SCHEDULE_ID_C, START_DATE_TIME_C, PERIOD_C, REPETITIONS_C, TIMEOUT_C, RETRIES_C,
    IS_SUSPENDED_C) VALUES (2, 0, 600000, 0, 1000, 1, 0);
-- Ping times of the graph schedule (server.graphtodb.GraphScheduleExecutorProxy), epoch ms.
CREATE TABLE TOPO_PING_RESULT (
    IP_ADDRESS_C VARCHAR(64),
    PROBE_ID_C BIGINT,
    RUN_DATE_TIME_C BIGINT,
    RESPONSE_TIME_C BIGINT
);
-- Organizations (server.login.OrganizationDao: one column, inserted as VALUES(?)).
CREATE TABLE USER_ORGANIZATION (
    name_c VARCHAR(255) NOT NULL PRIMARY KEY
);
-- Properties each user keeps (server.login.UserPropertyConfig).
CREATE TABLE user_properties (
    user_name_c VARCHAR(255) NOT NULL,
    name_c VARCHAR(255) NOT NULL,
    value_c VARCHAR(4000)
);
-- Accounts of the probes (server.msp.AuthenticationDao): read by SELECT * in this column order,
-- the id made by the database; ips_c the address list as Authentication.ipList2String writes it.
CREATE TABLE msp_authentication (
    username_c VARCHAR(255),
    password_c VARCHAR(255),
    ips_c VARCHAR(4000),
    mode_c INT,
    id_c BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY
);
-- Probes (server.msp.ProbeDao): inserted as VALUES(?,?,?,?,?,?) and read by SELECT * in this
-- column order (id, name, address, port, time, last snapshot), times in epoch ms.
CREATE TABLE msp_probe (
    probe_id_c BIGINT NOT NULL PRIMARY KEY,
    probe_name_c VARCHAR(255),
    ip_c VARCHAR(64),
    port_c VARCHAR(16),
    time_c BIGINT,
    last_snapshot_c BIGINT
);
-- Traps the trap receiver stored (server.trapreceiver.ListenerSql): the id is the receive time in
-- epoch milliseconds (with a fraction to keep ids apart), unique together with the probe's id;
-- the flags in SqlUtil's text form ('Y'/'N'); dedup_count_c counts the trap and its deduplicated repeats.
CREATE TABLE fm_trap (
    trap_id_c DOUBLE NOT NULL,
    probe_id_c BIGINT NOT NULL,
    bean_id_c VARCHAR(128),
    customer_name_c VARCHAR(255),
    ip_addr_c VARCHAR(64),
    trap_oid_c VARCHAR(512),
    enterprise_c VARCHAR(512),
    message_c VARCHAR(2000),
    generic_c VARCHAR(16),
    specific_c INT,
    version_c VARCHAR(8),
    severity_c SMALLINT DEFAULT 0,
    timestamp_c BIGINT,
    acked_c CHAR(1) DEFAULT 'N',
    ack_time_c TIMESTAMP,
    ack_user_c VARCHAR(255),
    ack_comment_c VARCHAR(2000),
    clearing_c CHAR(1) DEFAULT 'N',
    clear_time_c TIMESTAMP,
    clear_user_c VARCHAR(255),
    clear_comment_c VARCHAR(2000),
    dedup_count_c INT DEFAULT 1,
    PRIMARY KEY (trap_id_c, probe_id_c)
);
-- The variable bindings of each trap, in their order.
CREATE TABLE fm_trap_varbind (
    trap_id_c DOUBLE NOT NULL,
    probe_id_c BIGINT NOT NULL,
    varbind_index_c INT NOT NULL,
    varbind_name_c VARCHAR(512),
    varbind_type_c INT,
    varbind_value_c VARCHAR(4000)
);
-- Trap enterprises (com.nornero.util.ImportEvents: inserted as VALUES(?, ?), OID then name).
CREATE TABLE fm_enterprise (
    enterprise_oid_c VARCHAR(512) NOT NULL PRIMARY KEY,
    enterprise_name_c VARCHAR(255)
);
-- Trap events (ImportEvents), their actions as XML (read with the monitors' actions by
-- server.performance.TimebucketReader and ProtocolQueryReader); sources to forwards_c, as
-- TrapEventObject holds them, kept by server.trapreceiver.TrapReceiverHelper.
CREATE TABLE fm_event (
    event_oid_c VARCHAR(512) NOT NULL PRIMARY KEY,
    event_name_c VARCHAR(255),
    event_mode_c VARCHAR(16),
    log_message_c VARCHAR(2000),
    enterprise_oid_c VARCHAR(512),
    command_line_c VARCHAR(1024),
    description_c VARCHAR(8000),
    severity_c SMALLINT,
    category_id_c INT,
    actions_c VARCHAR(8000),
    sources_c VARCHAR(4000),
    forwards_c VARCHAR(4000),
    severity_config_c VARCHAR(4000),
    audio_name_c VARCHAR(255)
);
-- Alarm categories of the trap events (server.trapreceiver.TrapReceiverHelper); fm_event.category_id_c.
CREATE TABLE fm_category (
    category_id_c INT NOT NULL GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
    category_name_c VARCHAR(255) NOT NULL UNIQUE
);
-- Clearing traps and the traps each clears (server.trapreceiver.TrapReceiverHelper, as
-- ClearTrapObject and ToBeClearedTrapObject hold them).
CREATE TABLE fm_clear (
    clear_oid_c VARCHAR(512) NOT NULL PRIMARY KEY,
    clear_name_c VARCHAR(255)
);
CREATE TABLE fm_be_cleared (
    clear_oid_c VARCHAR(512) NOT NULL,
    oid_c VARCHAR(512) NOT NULL,
    name_c VARCHAR(255),
    be_condition_c VARCHAR(2000),
    condition_c VARCHAR(2000),
    ips_c VARCHAR(4000)
);
-- Events whose repeated traps are deduplicated (TrapReceiverHelper, as DedupEventObject holds them).
CREATE TABLE fm_dedup_event (
    oid_c VARCHAR(512) NOT NULL PRIMARY KEY,
    name_c VARCHAR(255),
    conditions_c VARCHAR(4000)
);
-- The timebuckets whose trap e-mails go to an address (server.trapreceiver.GeneralTimeEmailDao).
CREATE TABLE FM_GENERAL_TIME_EMAIL (
    EMAIL_C VARCHAR(255),
    TIMEBUCKET_ID_C BIGINT
);
-- Expressions and their variables (server.expression.ExpressionService): is_favorite_c 'Y'/'N'.
-- The browser's own database (database.sql) has its own pm_expression.
CREATE TABLE pm_expression (
    expression_name_c VARCHAR(200) NOT NULL PRIMARY KEY,
    expression_c VARCHAR(4000),
    description_c VARCHAR(2000),
    is_favorite_c CHAR(1) DEFAULT 'N'
);
CREATE TABLE pm_expression_vars (
    expression_name_c VARCHAR(200) NOT NULL,
    var_name_c VARCHAR(100) NOT NULL,
    var_oid_c VARCHAR(512),
    PRIMARY KEY (expression_name_c, var_name_c)
);
-- Report schedules (server.reportschedule.ReportDB; pause_c as the schedule's text, e.g. "false").
CREATE TABLE rp_schedule (
    schedule_id_c INTEGER PRIMARY KEY,
    schedule_name_c VARCHAR(128),
    start_date_time_c BIGINT,
    period_c BIGINT,
    repetitions_c INTEGER,
    objects_c LONG VARCHAR,
    mail_c LONG VARCHAR,
    content_c VARCHAR(255),
    kind_c INTEGER,
    index_c INTEGER,
    pause_c VARCHAR(8),
    type_c SMALLINT,
    unit_c VARCHAR(32),
    show_type_c INTEGER
);
-- The performance engine (server.performance): monitor groups, monitors (schedules), their hosts,
-- queries, dependencies, metrics with baselines and thresholds, timebuckets, and the results.
-- Flags in SqlUtil's text form ('Y'/'N'); times in epoch ms; ids counted on from MAX(id) + 1.
CREATE TABLE PM_GROUP (
    GROUP_ID_C BIGINT NOT NULL PRIMARY KEY,
    GROUP_NAME_C VARCHAR(255)
);
-- Group -1 holds the monitors of no group (Monitor's default); the readers join every monitor's group.
INSERT INTO PM_GROUP (GROUP_ID_C, GROUP_NAME_C) VALUES (-1, 'Default');
CREATE TABLE PM_SCHEDULE (
    SCHEDULE_ID_C INT NOT NULL PRIMARY KEY,
    SCHEDULE_NAME_C VARCHAR(255),
    START_DATE_TIME_C BIGINT,
    END_DATE_TIME_C BIGINT,
    PERIOD_C BIGINT,
    REPETITIONS_C INT,
    IS_SUSPENDED_C CHAR(1),
    PERIOD_UNIT_C SMALLINT,
    MULTIPLE_C SMALLINT,
    RESUME_TIME_C BIGINT,
    GROUP_ID_C BIGINT,
    IS_EXPIRED_C CHAR(1),
    TYPE_C INT
);
CREATE TABLE PM_SCHEDULE_HOST (
    SCHEDULE_HOST_ID_C BIGINT NOT NULL PRIMARY KEY,
    SCHEDULE_ID_C INT,
    IP_ADDRESS_C VARCHAR(64)
);
CREATE TABLE PM_SCHEDULE_TIMEBUCKET (
    SCHEDULE_ID_C INT,
    TIMEBUCKET_ID_C BIGINT
);
-- The query of each monitor: parameters (and actions, XML) in TextProcessor's base64 form.
CREATE TABLE PM_PROTOCOL_QUERY (
    SCHEDULE_ID_C INT NOT NULL PRIMARY KEY,
    TARGET_TYPE_C VARCHAR(255),
    PARAMETERS_C VARCHAR(8000),
    PROTOCOL_TYPE_C SMALLINT,
    IS_SAVED_C CHAR(1),
    ACTIONS_C VARCHAR(8000)
);
CREATE TABLE PM_DEPENDENCY (
    SCHEDULE_ID_C INT,
    DIRECT_DEPENDENCY_C INT,
    DEPENDENCY_CONDITION_C CHAR(1)
);
-- Hosts the remote protocols reach through (server.performance.RemoteHostProcessor).
CREATE TABLE PM_REMOTE_HOST (
    REMOTE_HOST_ID_C BIGINT NOT NULL PRIMARY KEY,
    PROTOCOL_ID_C INT,
    HOST_NAME_C VARCHAR(255),
    USER_NAME_C VARCHAR(255),
    PARAMETERS_C VARCHAR(8000)
);
CREATE TABLE PM_METRICS (
    METRICS_ID_C BIGINT NOT NULL PRIMARY KEY,
    SCHEDULE_ID_C INT,
    RESULT_TYPE_ID_C INT,
    FIXED_STATISTICAL_ID_C SMALLINT,
    ARM_BREAKS_C SMALLINT,
    REARM_BREAKS_C SMALLINT,
    PARAMETERS_C VARCHAR(4000),
    IS_THRESHOLD_ENABLED CHAR(1)
);
CREATE TABLE PM_BASELINE (
    METRICS_ID_C BIGINT NOT NULL PRIMARY KEY,
    ROLLING_PERIOD_C BIGINT,
    BASELINE_CONDITION_ID_C SMALLINT,
    BASELINE_THRESHOLD_C DOUBLE,
    PERIOD_UNIT_C SMALLINT
);
CREATE TABLE PM_TIMEBUCKET (
    TIMEBUCKET_ID_C BIGINT NOT NULL PRIMARY KEY,
    TIMEBUCKET_NAME_C VARCHAR(255)
);
-- Day ids and times of day of each timebucket.
CREATE TABLE PM_TIMEBUCKET_ITEM (
    TIMEBUCKET_ID_C BIGINT NOT NULL,
    START_DAY_ID_C SMALLINT,
    START_TIME_C INT,
    END_DAY_ID_C SMALLINT,
    END_TIME_C INT
);
-- Timebucket.DEFAULT_ID (-1, "default": a metric's thresholds without a timebucket) and "7*24"
-- (id 1, the one the monitor wizards give; every day, TimebucketItem's MIN_DAY..MAX_DAY,
-- MIN_TIME..MAX_TIME).
INSERT INTO PM_TIMEBUCKET (TIMEBUCKET_ID_C, TIMEBUCKET_NAME_C) VALUES (-1, 'default');
INSERT INTO PM_TIMEBUCKET (TIMEBUCKET_ID_C, TIMEBUCKET_NAME_C) VALUES (1, '7*24');
INSERT INTO PM_TIMEBUCKET_ITEM (TIMEBUCKET_ID_C, START_DAY_ID_C, START_TIME_C, END_DAY_ID_C, END_TIME_C)
    VALUES (1, 1, 0, 7, 86340);
CREATE TABLE PM_METRICS_TIMEBUCKET (
    METRICS_TIMEBUCKET_ID_C BIGINT NOT NULL PRIMARY KEY,
    TIMEBUCKET_ID_C BIGINT,
    METRICS_ID_C BIGINT
);
CREATE TABLE PM_FIXED_THRESHOLD (
    METRICS_TIMEBUCKET_ID_C BIGINT,
    IS_CLEAR_ALARM_C CHAR(1),
    SEVERITY_ID_C SMALLINT,
    FIXED_CONDITION_ID_C SMALLINT,
    FIXED_THRESHOLD_C VARCHAR(255)
);
-- statistical_mode holds the stddev flag.
CREATE TABLE PM_STATISTICAL_THRESHOLD (
    METRICS_ID_C BIGINT,
    IS_CLEAR_ALARM_C CHAR(1),
    SEVERITY_ID_C SMALLINT,
    STATISTICAL_CONDITION_ID_C SMALLINT,
    STATISTICAL_THRESHOLD_C DOUBLE,
    STATISTICAL_MODE CHAR(1)
);
-- Breaks counted per host, result type and severity (-2: no alarm).
CREATE TABLE PM_THRESHOLD_RESULT (
    SCHEDULE_HOST_ID_C BIGINT,
    RESULT_TYPE_ID_C INT,
    IS_CLEAR_ALARM_C CHAR(1),
    SEVERITY_ID_C SMALLINT,
    BREAKS_COUNT_C SMALLINT
);
-- Values gathered for a statistical threshold while it is worked out.
CREATE TABLE PM_TEMP_RESULT (
    RESULT_CONDITION_C INT,
    RESULT_VALUE_C DOUBLE
);
-- The results of every protocol (conf/server-monitor.xml names this table for each), the states
-- as single letters (N, R, A, B, U...).
CREATE TABLE PM_PROTOCOL_RESULT (
    SCHEDULE_HOST_ID_C BIGINT,
    RUN_DATE_TIME_C BIGINT,
    RESULT_TYPE_ID_C INT,
    RESULT_VALUE_C DOUBLE,
    PERIOD_INDEX_C INT,
    THRESHOLD_STATE_C VARCHAR(8),
    ERROR_CODE_C VARCHAR(8)
);
-- Snapshot chart of a monitor (server.graphtodb.NodeMonitorInfo).
CREATE TABLE PM_SNAPSHOT (
    SCHEDULE_ID_C INT,
    TIME_TYPE_C SMALLINT,
    CHART_TYPE_C SMALLINT,
    PARAMETERS_C VARCHAR(4000)
);
-- Alarm escalation schedule (server.trapreceiver.EscalationScheduleProvider): enabled 'Y'/'N',
-- the escalation steps as EscalationSchedule's action XML.
CREATE TABLE fm_escalation_schedule (
    schedule_id_c INTEGER PRIMARY KEY,
    start_date_time_c BIGINT,
    period_c BIGINT,
    repetitions_c INTEGER,
    enabled_c VARCHAR(8),
    action_c LONG VARCHAR
);
