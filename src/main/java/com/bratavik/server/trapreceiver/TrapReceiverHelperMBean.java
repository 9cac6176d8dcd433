package com.bratavik.server.trapreceiver;

import com.bratavik.common.util.RmiResponse;

import java.sql.Timestamp;
import java.util.List;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;

/**
 * The trap receiver helper service (traps, acknowledgements, clears, alarm catalogs), reached
 * through the MBean server under OBJECT_NAME.
 */
public interface TrapReceiverHelperMBean {

    ObjectName OBJECT_NAME = ObjectNameFactory.create("nMaster:service=TrapReceiverHelper");

    /** The stored traps (ArrayList of TrapObject) as ListenerSql.getTraps reads them; nulls: no limit. */
    RmiResponse getTraps(Boolean descending, String[] ipAddresses, String customerName, Integer minSeverity,
            Long from, Long to, Integer limit);

    /** Clears (isClear) or acknowledges the traps of these ids and probe ids in the user's name. */
    RmiResponse updateTrapForClearsOrAcks(String comment, String user, String clearing, Timestamp time,
            Double[] ids, Long[] probeIds, boolean isClear);

    /** Acknowledges the trap a ClearInfo names, as the ClearInfo says. */
    RmiResponse acknowledge(Object info);

    /** Clears the trap a ClearInfo names, as the ClearInfo says. */
    RmiResponse clear(Object info);

    /** Deletes these traps (TrapObject, by trap id and probe id) with their variable bindings. */
    RmiResponse removeTraps(List traps);

    /** Gives the trap (a TrapObject) that severity. */
    RmiResponse setSeverityInTrap(Object trap, Short severity);

    /** Stores the days traps and performance data are kept (TrapReceiverConfig.getDBClearConfig). */
    RmiResponse changeDBClearConfig(String alarmDays, String performanceDays);

    /** The alarm categories (ArrayList of CategoryObject). */
    RmiResponse getAlarmCatalogs();

    /** The ids (ArrayList of Integer) of the categories that events use. */
    RmiResponse getUsedCategoryId();

    Boolean addCategory(String name);

    Integer getCategoryNameToId(String name);

    Boolean deleteCategory(Integer id);

    /** The clearing traps (ArrayList of ClearTrapObject, each with its ToBeClearedTrapObjects). */
    RmiResponse getClearTraps();

    /** Properties "enable" and "time" (seconds) of trap clearing. */
    RmiResponse getClearConfig();

    RmiResponse changeClear(String enabled, String time);

    RmiResponse addClear(Object clearTrap);

    /** Stores the ClearTrapObject's name and replaces the traps it clears. */
    RmiResponse modifyClearNode(Object clearTrap);

    /** Stores a ToBeClearedTrapObject of the clearing trap of that oid. */
    RmiResponse modifyBeClear(String oid, Object toBeCleared);

    RmiResponse deleteClear(String oid);

    /** Properties "enable" and "time" (seconds) of trap deduplication. */
    RmiResponse getDedupConfig();

    RmiResponse getDeduplicationSettings();

    RmiResponse changeDedup(String enabled, String time);

    /** The deduplicated events (ArrayList of DedupEventObject). */
    RmiResponse getDedupEvents();

    RmiResponse addDedupEvent(Object event);

    RmiResponse modifyDedupEvent(Object event);

    RmiResponse deleteDedupEvent(String id);

    /** The trap enterprises (ArrayList of EnterpriseObject, each with its TrapEventObjects). */
    RmiResponse getEnterprises();

    /** Stores a new EnterpriseObject with its events. */
    RmiResponse addEnterprise(Object enterprise);

    /** Stores the EnterpriseObject's name and replaces its events with the ones it holds. */
    RmiResponse modifyEnterprise(Object enterprise);

    RmiResponse deleteEnterprise(String oid);

    /**
     * The trap e-mail template: RmiResponses of whether trap mails use it (Boolean), its body
     * (String), whether they use its own subject (Boolean) and that subject (String).
     */
    Object[] getEmailTemplate();

    RmiResponse applyEmailTemplate(boolean enableEmail, String template, boolean enableSubject,
            String subjectTemplate);

    /** Mails the text to the recipients through the server's SMTP settings. */
    RmiResponse sendMail(String subject, String body, String[] recipients);
}
