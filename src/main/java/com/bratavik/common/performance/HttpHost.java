/*
 * Builds the host part of a protocol query for HTTP by parsing the URL of each parameter entry
 * with java.net.URI and joining the host names with the "; " separator defined by MonitorHost.
 */
package com.bratavik.common.performance;

import com.bratavik.common.performance.IQueryParameter;

import java.net.URI;
import java.util.List;

public class HttpHost implements IProtocolHost {
   @Override
   public String getHost(IQueryParameter para, long id) {
      return this.getHttpHost(para);
   }

   /**
    * An empty list gives "". A URI without a host adds the text "null". A malformed URL, a null
    * list or a wrong element type is turned into IllegalArgumentException, and the original cause
    * is dropped.
    */
   public String getHttpHost(IQueryParameter para) {
	   int loopGuard = Timebucket.loopGuard;
      StringBuffer sb = new StringBuffer();
      List list = para.getList();

      try {
         int listSize = list.size();
         int i = 0;

         while(i < listSize) {
            String urlStr = this.getUrl((List)list.get(i), 0);
            URI uri = new URI(urlStr);
            sb.append(uri.getHost());
            if (i != listSize - 1) {
               MonitorHost.appendDelimiter(sb);
            }

            ++i;
            if (loopGuard != 0) {
               break;
            }
         }

         return sb.toString();
      } catch (Exception e) {
         throw new IllegalArgumentException("URL parsed exception occured");
      }
   }

   // Each entry is itself a list whose first element holds the URL.
   private String getUrl(List parasList, int index) {
	  String url = ((List)parasList.get(index)).get(0).toString();

      return url;
   }
}
