package com.fenbetix.tcp.pool;

class TimestampedEntry {
   long timestamp;
   Object key;
   Object value;
   final TimedCache owner;

   public TimestampedEntry(TimedCache owner, Object key, Object value) {
      this.owner = owner;
      this.key = key;
      this.value = value;
      this.touch();
   }

   public void touch() {
      this.timestamp = System.currentTimeMillis();
   }
}
