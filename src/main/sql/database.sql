-- The template database that timepicker.Database opens at <appHome>/database (Derby). The build
-- creates it from this file when it is missing (pom.xml, profile template-database).
-- Traps and their variable bindings (timepicker.TrapStore).
CREATE TABLE fm_trap (
    trap_id_c INTEGER GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
    trap_oid_c VARCHAR(512),
    ip_addr_c VARCHAR(64),
    generic_c VARCHAR(16),
    specific_c INTEGER,
    version_c INTEGER,
    enterprise_c VARCHAR(512),
    timestamp_c BIGINT,
    receivetime_c BIGINT,
    trap_type_c INTEGER,
    severity_c INTEGER,
    acked_c CHAR(1) DEFAULT 'N',
    ack_time_c TIMESTAMP,
    clearing_c CHAR(1) DEFAULT 'N',
    clear_time_c TIMESTAMP
);
CREATE TABLE fm_varbind (
    trap_id_c INTEGER NOT NULL REFERENCES fm_trap (trap_id_c) ON DELETE CASCADE,
    varbind_name_c VARCHAR(512),
    varbind_type_c INTEGER,
    varbind_value_c CLOB
);
-- Trap rules (trap.RuleStore).
CREATE TABLE fm_rule (
    id_c INTEGER GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
    name_c VARCHAR(200),
    severity_c INTEGER,
    description_c VARCHAR(2000),
    conditions_c CLOB,
    actions_c CLOB
);
-- Polls (PollStore), as timepicker.Database.checkDB creates them.
CREATE TABLE pm_poll (
    poll_name_c VARCHAR(200) NOT NULL PRIMARY KEY,
    agents_c CLOB,
    interval_c INTEGER
);
CREATE TABLE pm_poll_vars (
    poll_name_c VARCHAR(200) NOT NULL REFERENCES pm_poll (poll_name_c) ON DELETE CASCADE,
    var_name_c VARCHAR(100) NOT NULL,
    op_c INTEGER,
    var_oid_c VARCHAR(200) NOT NULL,
    PRIMARY KEY (poll_name_c, var_name_c)
);
-- Expressions (ExpressionStore).
CREATE TABLE pm_expression (
    expression_name_c VARCHAR(200) NOT NULL PRIMARY KEY,
    expression_c VARCHAR(4000),
    description_c VARCHAR(2000),
    unit_c VARCHAR(100)
);
CREATE TABLE pm_expression_vars (
    expression_name_c VARCHAR(200) NOT NULL REFERENCES pm_expression (expression_name_c) ON DELETE CASCADE,
    var_name_c VARCHAR(100) NOT NULL,
    var_oid_c VARCHAR(512),
    delta_interval_c INTEGER,
    PRIMARY KEY (expression_name_c, var_name_c)
);
-- Watches, their results and the settings they keep (monitor.WatchItemStore).
CREATE TABLE watchInfo_t (
    watch_id_c INTEGER GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
    OID_c VARCHAR(512),
    name_c VARCHAR(200),
    operation_c INTEGER,
    threshold_c VARCHAR(200),
    condition_c INTEGER,
    agent_c CLOB,
    actions_c CLOB
);
CREATE TABLE watchResult_t (
    watch_id_c INTEGER,
    run_time_c BIGINT,
    value_c VARCHAR(4000),
    threshold_state_c CHAR(1)
);
CREATE TABLE watchLastResult_t (
    watch_id_c INTEGER,
    run_time_c BIGINT,
    value_c VARCHAR(4000),
    threshold_state_c CHAR(1)
);
CREATE TABLE properties_t (
    name_c VARCHAR(200),
    value_c VARCHAR(4000)
);
