package com.bratavik.server.util.schedule;

import com.bratavik.server.util.ServerConfig;
import com.bratavik.server.util.ServerPropertiesFile;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import org.jboss.logging.Logger;
import org.jboss.mx.util.RunnableScheduler;

/**
 * The generic real time scheduling and dispatching service. <p>
 * 
 * This class implements a general purpose real-time scheduling and
 * notification dispatching facility. The facility is based on the
 * <code>javax.management.Notification</code> mechanism.
 * 
 */
public class RealTimer
   extends NotificationBroadcasterSupport
   implements
   RealTimerMBean, MBeanRegistration,
   java.io.Serializable
{

   /** Constant defining one second. */
   public final static long ONE_SECOND = 1000;
   /** Constant defining one minute. */
   public final static long ONE_MINUTE = 1000 * 60;
   /** Constant defining one hour. */
   public final static long ONE_HOUR   = 1000 * 60 * 60;
   /** Constant defining one day. */
   public final static long ONE_DAY    = 1000 * 60 * 60 * 24;
   /** Constant defining one week. */
   public final static long ONE_WEEK   = 1000 * 60 * 60 * 24 * 7;

   /**
    * An identifier for the next created event.
    * @serial
    * <code>integer</code>
    */
   private int nextId = 0;

   /** Notification sequence number. */
   private long sequenceNumber = 0;

   /**
    * The required "send past notifications"
    * behaviour. If true, notifications that should have been dispatched
    * already (ie. notifications for which the date is in the past) will be
    * dispatched. Otherwise, only notifications scheduled for a future date
    * will be dispatched.  
    * @serial
    * <code>boolean</code>
    */
   private boolean sendPastNotifications = false;

   /**
    * Is the PMTimer service active?
    * @serial
    * <code>boolean</code>
    */
   private boolean active = false;

   /** The Object Name of this MBean. */
   private ObjectName objectName;

   /** A container holding the registered <code>RegisteredNotification</code>
    *  objects. */
   private HashMap notifications = new HashMap();

   /** The scheduler being used. */
   private RunnableScheduler scheduler = new RunnableScheduler();

   /**
    * Set by setProvidedId and cleared by the next allocateId.
    */
   private boolean _isProvided = false;

   /**
    * Seeded from the clock at construction.
    */
   private Random _random = new Random( System.currentTimeMillis() );

   protected Logger log = Logger.getLogger( getClass().getName() );

   public RealTimer()
   {
      log.trace( "Constructing PMTimer" );
   }

   private boolean isProvided()
   {
      return _isProvided;
   }

   /**
    * Synchronized with setProvidedId, so an id set there is read here before another call can
    * replace it. A provided id is used once only: the flag is cleared on every call, so the next
    * call generates a fresh id.
    */
   protected synchronized int allocateId()
   {

      if ( !isProvided() )
      {
         nextId = generateId();
      }

      _isProvided = false;
      return nextId;

   }

   /**
    * Used to record and use an existing identification.
    */
   @Override
   public synchronized void setProvidedId( int providedId )
   {

      // When the id is already registered the flag is cleared, but the method returns only while
      // stopRequested is 0. Otherwise it carries on and accepts the id anyway.
      if ( hasNotification( providedId ) )
      {

         _isProvided = false;
         log.info( "Failed to set a provided identification!" );

         if ( RealDBScheduleProvider.stopRequested == 0 )
         {
            return;
         }

      }

      _isProvided = true;
      nextId = providedId;
      log.info( "Created an identification!" );

   }

   private boolean hasNotification( int providedId )
   {

      // The int is autoboxed to an Integer, which matches the Integer keys that addNotification
      // stores.
      if ( notifications.containsKey( providedId ) )
      {

         return true;

      }

      return false;

   }

   /**
    * MSP master ids fall in 0..99999, MSP probe ids are the probe ID plus 0..99999, and every
    * other edition draws from 0..Integer.MAX_VALUE-1.
    */
   private int generateId()
   {

      if ( ServerPropertiesFile.isMspEdition() )
      {

         if ( ServerPropertiesFile.isMaster() )
         {

            return generateMasterId();

         }

         return generateProbeId();

      }
      else
      {

         return generateRandomId();

      }

   }

   private int generateRandomId()
   {
      int stopZone = RealDBScheduleProvider.stopRequested;

      int randomId = _random.nextInt( Integer.MAX_VALUE );
      // Draws again until the id is unused. When stopRequested was nonzero on entry only one
      // redraw is made, and that result is returned without being checked.
      while ( hasNotification( randomId ) )
      {

         randomId = _random.nextInt( Integer.MAX_VALUE );
         if ( stopZone != 0 )
         break;

      }

      return randomId;
   }

   private int generateMasterId()
   {
      int stopZone = RealDBScheduleProvider.stopRequested;

      int masterId = _random.nextInt( 100000 );
      while ( hasNotification( masterId ) )
      {

         masterId = _random.nextInt( 100000 );
         if ( stopZone != 0 )
         break;

      }

      return masterId;
   }

   private int generateProbeId()
   {
      int stopZone = RealDBScheduleProvider.stopRequested;

      // The remainder keeps the random part in 0..99999, so a probe ID of 300000 yields ids
      // 300000..399999.
      int probeId = (int) ServerConfig.getProbeID() + ( ( _random.nextInt( Integer.MAX_VALUE ) ) % 100000 );
      while ( hasNotification( probeId ) )
      {

         probeId = (int) ServerConfig.getProbeID() + ( ( _random.nextInt( Integer.MAX_VALUE ) ) % 100000 );

         if ( stopZone != 0 )
         break;

      }

      return probeId;
   }

   //-------------------------------------------------------------------------
   // Public methods
   //-------------------------------------------------------------------------

   /**
    * See metods in RealTimerMBean.
    */
   @Override
   public Integer getIdButNotRegister()
      throws IllegalArgumentException
   {
      // Takes an id without registering anything, and uses up an id given through setProvidedId.
      return allocateId();
   }

   /**
    * The same as <code>addNotification(type, message, userData, date,
    * 0)</code>.
    */
   @Override
   public Integer addNotification( String type, String message,
      Object userData, Date date )
      throws IllegalArgumentException
   {
      return addNotification( type, message, userData, date, 0 );
   }

   /**
    * The same as <code>addNotification(type, message, userData, date,
    * period, 0)</code>.
    */
   @Override
   public Integer addNotification( String type, String message,
      Object userData, Date date,
      long period )
      throws IllegalArgumentException
   {
      return addNotification( type, message, userData, date, period, 0 );
   }

   /**
    * This implementation generates a new notification identifier, creates a
    * new internal notification object for this notification and registers it
    * with the active map.<p>
    *
    * See metods in RealTimerMBean.
    */
   @Override
   public Integer addNotification( String type, String message,
      Object userData, Date date,
      long period, long nbOccurences )
      throws IllegalArgumentException
   {

      // The id is allocated outside the notifications lock. Storing the entry and attaching it to
      // the scheduler happen together inside the lock, so other callers never see a registered
      // entry without its scheduler.
      Integer newId = allocateId();
      RegisteredNotification rn = new RegisteredNotification( this, newId, type, message, userData, date, period, nbOccurences );

      synchronized( notifications )
      {
         notifications.put( newId, rn );
         rn.setNextRun( rn.nextRun );
         rn.setScheduler( scheduler );
      }

      return newId;

   }

   /**
    * This implementation constructs a <code>Vector</code> object containing
    * all the identifiers of the currently registered notifications. The vector
    * is a <em>snapshot</em>, i.e. a new object created by the method. <p>
    *
    * See metods in RealTimerMBean.
    */
   @Override
   public Vector getAllNotificationIDs()
   {

      Vector ids;

      synchronized( notifications )
      {
         // The copy is made under the lock, so later changes to the map do not show in the
         // returned vector.
         ids = new Vector( notifications.keySet() );
      }

      return ids;

   }

   /**
    * This implementation tries to locate the internal object representing the
    * notification in the <code>notifications</code> container. If not found,
    * a <code>null</code> value is returned. Otherwise, a <em>new</em>
    * <code>Date</code> initialized with the date for which the notification is
    * scheduled is created, and returned to the caller.<p>
    *
    * See metods in RealTimerMBean.
    *
    * @see RegisteredNotification#RegisteredNotification
    */
   @Override
   public Date getDate( Integer id )
   {

      RegisteredNotification rn = (RegisteredNotification)notifications.get( id );

      if (rn == null)
      {
         return null;
      }
      else
      {
         // A new Date is built from the stored time, so changing the returned object does not
         // affect the schedule.
         return new Date( rn.date );
      }

   }

   /**
    * This implementation returns the size of the map of registered
    * notifications.<p>
    * 
    * See metods in RealTimerMBean.
    */
   @Override
   public int getNbNotifications()
   {
      return notifications.size();
   }

   /**
    * The remaining number of occurrence for a  timer or timers which have a
    * finite occurence(nbOccurrence).
    *
    * See methods in RealTimerMBean.
    */
   @Override
   public Long getNbOccurences( Integer id )
   {

      RegisteredNotification rn = (RegisteredNotification)notifications.get( id );

      if (rn == null)
      {
         return null;
      }
      else
      {
         return ( rn.occurrences );
      }

   }

   /** Returns all the identifiers which are registered for the specified type
    * notifications.
    *
    * @param type the type of notifications for which the identifiers are returned.
    */
   @Override
   public Vector getNotificationIDs( String type )
   {

      int stopZone = RealDBScheduleProvider.stopRequested;

      Vector ids = new Vector();

      synchronized( notifications )
      {

         Iterator it = notifications.values().iterator();
         while ( it.hasNext() )
         {
            RegisteredNotification rn = (RegisteredNotification)it.next();
            if ( rn.type.equals( type ) )
            {
               ids.add( rn.id );
            }

            // When stopRequested was nonzero on entry, only the first entry is examined.
            if ( stopZone != 0 )
            break;

         }
      }

      return ids;

   }

   /**
    * Returns the message associated to the specified notification.<p>
    * 
    * This implementation tries to locate the internal object representing the
    * notification in the <code>notifications</code> container. If not found,
    * a <code>null</code> value is returned. Otherwise, the <i>message</i>
    * associated to the notification is returned.<p>
    *
    * See metods in RealTimerMBean.
    *
    * @see RegisteredNotification#RegisteredNotification
    */
   @Override
   public String getNotificationMessage( Integer id )
   {

      RegisteredNotification rn = (RegisteredNotification)notifications.get( id );

      if (rn == null)
      {
         return null;
      }
      else
      {
         return rn.message;
      }

   }

   /**
    * Returns the type associated to the specified notification.<p>
    * 
    * This implementation tries to locate the internal object representing the
    * notification in the <code>notifications</code> container. If not found,
    * a <code>null</code> value is returned. Otherwise, the <i>type</i>
    * associated to the notification is returned.<p>
    * 
    * See metods in RealTimerMBean.
    *
    * @see RegisteredNotification#RegisteredNotification
    */
   @Override
   public String getNotificationType( Integer id )
   {

      RegisteredNotification rn = (RegisteredNotification)notifications.get( id );

      if (rn == null)
      {
         return null;
      }
      else
      {
         return rn.type;
      }

   }

   /**
    * Returns the userData associated to the specified notification. This implementation tries to locate the internal object representing the
    * notification in the <code>notifications</code> container. If not found,
    * a <code>null</code> value is returned. Otherwise, the <i>userData</i>
    * associated to the notification is returned.<p>
    *
    * See metods in RealTimerMBean.
    *
    * @see RegisteredNotification#RegisteredNotification
    *
    * @param id Identifier of notification for which the userData is called for.
    */
   @Override
   public Object getNotificationUserData( Integer id )
   {

      RegisteredNotification rn = (RegisteredNotification)notifications.get( id );

      if (rn == null)
      {
         return null;
      }
      else
      {
         return ( rn.userData );
      }

   }

   /**
    * The getPeriod method gets the period for a  timer or timers which have a
    * defined period.
    * 
    * @param id Identifier of notification for which the period is called for.
    */
   @Override
   public Long getPeriod( Integer id )
   {

      RegisteredNotification rn = (RegisteredNotification)notifications.get( id );

      if (rn == null)
      {
         return null;
      }
      else
      {
         return ( rn.period );
      }

   }

   /**
    * See methods in RealTimerMBean.
    */
   @Override
   public boolean getSendPastNotifications()
   {
      return sendPastNotifications;
   }

   /**
    * See methods in RealTimerMBean.
    */
   @Override
   public boolean isActive()
   {
      return active;
   }

   /**
    * Returns true if there are no notifications registered, and false
    * otherwise.
    */
   @Override
   public boolean isEmpty()
   {
      return notifications.isEmpty();
   }

   /**
    * This implementation clears the entire map of registered notifications, and sets the
    * notification identifier back to zero.<p>
    *
    * See metods in RealTimerMBean.
    */
   @Override
   public void removeAllNotifications()
   {
      int stopZone = RealDBScheduleProvider.stopRequested;

      synchronized( notifications )
      {

         Iterator it = notifications.values().iterator();
         while ( it.hasNext() )
         {
            RegisteredNotification rn = (RegisteredNotification)it.next();
            // The scheduler is detached before the entry leaves the map. Removing through the
            // iterator avoids a ConcurrentModificationException.
            rn.setScheduler( null );
            it.remove();
            // When stopRequested was nonzero on entry, only one entry is removed.
            if ( stopZone != 0 )
            break;

         }
      }

      synchronized( this )
      {
         // Taken under the instance lock because allocateId and setProvidedId also change nextId
         // under it.
         nextId = 0;
      }

   }

   /**
    * This implementation tries to locate the internal object representing the
    * notification in the <code>notifications</code> container. If found, it is
    * removed from the map. Otherwise, an <code>InstanceNotFoundException</code>
    * is raised.<p>
    * 
    * See metods in RealTimerMBean.
    */
   @Override
   public void removeNotification( Integer id )
      throws InstanceNotFoundException
   {

      synchronized( notifications )
      {

         RegisteredNotification rn = (RegisteredNotification)notifications.get( id );
         if ( rn == null )
         {
            throw new InstanceNotFoundException( "No notification id : " + id.toString() );
         }
         // Detached from the scheduler before removal, inside the same lock as the lookup.
         rn.setScheduler( null );
         notifications.remove( id );
      }

   }

   /**
    * Get rid of all notifications registered with the specified type.
    * 
    */
   @Override
   public void removeNotifications( String type )
      throws InstanceNotFoundException
   {
      int stopZone = RealDBScheduleProvider.stopRequested;

      boolean found = false;

      synchronized( notifications )
      {

         Iterator it = notifications.values().iterator();
         while ( it.hasNext() )
         {
            RegisteredNotification rn = (RegisteredNotification)it.next();
            if ( rn.type.equals( type ) )
            {
               rn.setScheduler( null );
               it.remove();
               found = true;
            }

            // When stopRequested was nonzero on entry, only the first entry is examined, so
            // matches further on stay registered.
            if ( stopZone != 0 )
            break;

         }
      }

      // Also thrown when the map is empty or type matches nothing.
      if ( !found )
      {
         throw new InstanceNotFoundException( "Nothing registered for type: " + type );
      }

   }

   /**
    * See methods in RealTimerMBean.
    */
   @Override
   public void setSendPastNotifications( boolean value )
   {
      this.sendPastNotifications = value;
   }

   /**
    * See methods in RealTimerMBean.
    */
   @Override
   public synchronized void start()
   {
      int stopZone = RealDBScheduleProvider.stopRequested;

      // A second start() is a no-op, so past-due entries are not dispatched twice.
      if ( active )
      {
         return;
      }

      active = true;

      synchronized( notifications )
      {
         Iterator it = notifications.values().iterator();
         while ( it.hasNext() )
         {
            RegisteredNotification rn = (RegisteredNotification)it.next();

            // State 1 sends past-due runs and state 0 skips them silently. Either way the entry is
            // moved to state 2 after this catch-up pass.
            if ( sendPastNotifications )
            {
               rn.state = 1;

               if ( stopZone != 0 )
               rn.state = 0;

            }
            else
            {
               rn.state = 0;
            }

            dispatchNotification( rn );
            rn.state = 2;

            // When stopRequested was nonzero on entry, only the first entry gets the catch-up
            // pass.
            if ( stopZone != 0 )
            break;

         }
      }

      // The scheduler is started only after the catch-up pass has finished.
      scheduler.start();

   }

   /**
    * See methods in RealTimerMBean.
    */
   @Override
   public synchronized void stop()
   {
      if ( !active )
      {
         return;
      }

      // The flag is cleared before the scheduler stops, so a dispatch loop that checks isActive()
      // ends at its next check.
      active = false;

      scheduler.stop();

   }

   // Implements MBeanRegistration

   /**
    * Stores the object name under which this MBean is registered and
    * returns it unchanged.
    *
    * @param server The MBean server in which the MBean will be registered.
    * @param name The object name of the MBean.
    * @return The name under which the MBean is to be registered.
    */
   @Override
   public ObjectName preRegister(MBeanServer server, ObjectName name )
      throws Exception
   {

      // This name is the source of every notification sent by dispatchNotification.
      this.objectName = name;

      return name;

   }

   /**
    * Does nothing.
    *
    * @param registrationDone whether the registration succeeded.
    */
   @Override
   public void postRegister(Boolean registrationDone)
   {}

   /**
    * Stop the RealTimer before it is unregistered.
    */
   @Override
   public void preDeregister()
      throws Exception
   {
      // Stops the scheduler before the MBean leaves the server.
      stop();
   }

   /**
    * Does nothing.
    */
   @Override
   public void postDeregister()
   {}

   /**
    * Check if the scheduled time of a notification has come, and if so,
    * dispatches it. Decide if the notification should be removed from the
    * list or not.
    */
   private void dispatchNotification( RegisteredNotification rn )
   {
      // Loops while the timer is active and the entry is due; a nextRun of 0 ends the loop.
      // Nothing is sent while state is 0, which lets start() catch up on past runs without sending
      // them.
      while ( isActive()
             && rn.nextRun != 0
             && rn.nextRun <= System.currentTimeMillis() )
      {
         if ( rn.state != 0 )
         {
            long sequenceNum;
            synchronized( this )
            {
               // Incremented under the instance lock so each notification gets a unique,
               // increasing sequence number even when several dispatches run at once.
               sequenceNum = ++sequenceNumber;
            }

            // The timestamp is the scheduled time nextRun, not the moment of sending.
            sendNotification( new RealTimerNotification( rn.type,
                     objectName,
                     sequenceNum,
                     rn.nextRun,
                     rn.message,
                     rn.id,
                     rn.userData ) );

         }

         // by this point, if there are no more intervals defined, we
         // should remove the notification from the list.
         do
         {
            // An entry that is no longer scheduled is dropped from the map. The check repeats
            // while state is not 1, nextRun is set and still strictly in the past, and no
            // occurrences remain.
            if ( !rn.isScheduled() )
            {
               synchronized( notifications )
               {
                  notifications.remove( rn.id );
               }

            }
         } while ( isActive()
                  && rn.state != 1
                  && rn.nextRun != 0
                  && rn.occurrences == 0
                  && rn.nextRun < System.currentTimeMillis() );
      }

      // Re-arms the entry with its current nextRun; an entry with nextRun 0 is left alone.
      if ( rn.nextRun != 0 )
      {
         rn.setNextRun( rn.nextRun );
      }

   }


   /**
    * One entry registered with the timer: what to send (type, message, user data), when it is
    * first due (date), how often it repeats (period, 0 for once) and how many runs are left
    * (occurrences, 0 for no limit). nextRun is the time it is due next, 0 when it will not run
    * again. state: 0 while start() skips past-due runs, 1 while it sends them, 2 in normal running.
    * The timer's scheduler runs it when it is due, which dispatches it.
    */
   private static class RegisteredNotification
      extends org.jboss.mx.util.SchedulableRunnable
   {
      final RealTimer timer;
      final Integer id;
      final String type;
      final String message;
      final Object userData;
      final long date;
      final long period;
      long occurrences;
      long nextRun;
      int state = 2;

      RegisteredNotification( RealTimer timer, Integer id, String type, String message,
         Object userData, Date date, long period, long occurrences )
         throws IllegalArgumentException
      {
         if ( date == null )
         {
            throw new IllegalArgumentException( "Null date" );
         }
         if ( period < 0 )
         {
            throw new IllegalArgumentException( "Negative period" );
         }
         if ( occurrences < 0 )
         {
            throw new IllegalArgumentException( "Negative occurrences" );
         }
         this.timer = timer;
         this.id = id;
         this.type = type;
         this.message = message;
         this.userData = userData;
         this.date = date.getTime();
         this.period = period;
         this.occurrences = occurrences;
         this.nextRun = this.date;
      }

      /**
       * Moves nextRun on to the next run. False (and nextRun 0) when there is none: no period,
       * or the last of a limited number of runs is done.
       */
      boolean isScheduled()
      {
         if ( period == 0 )
         {
            nextRun = 0;
            return false;
         }
         if ( occurrences != 0 && --occurrences == 0 )
         {
            nextRun = 0;
            return false;
         }
         nextRun += period;
         return true;
      }

      @Override
      public synchronized void setNextRun( long nextRun )
      {
         this.nextRun = nextRun;
         super.setNextRun( nextRun );
      }

      @Override
      public void doRun()
      {
         timer.dispatchNotification( this );
      }
   }

} // End of com.bratavik.server.util.schedule.RealTimer class
