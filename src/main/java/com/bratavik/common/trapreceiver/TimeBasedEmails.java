/*
 * Converts a list of NameValuePair entries, each an address paired with a Timebucket, to and from
 * XML with an "email" root and one "item" per pair. Only the bucket ID is written, so fromXML
 * needs a map from Long ID to Timebucket to rebuild the pairs.
 */
package com.bratavik.common.trapreceiver;

import com.bratavik.common.performance.Timebucket;
import com.bratavik.common.util.NameValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class TimeBasedEmails
    implements Serializable {
  //convert a list of name value pair with <String address><Timebucket time>
  public static String toXML(List emails) {
    Document doc = DocumentHelper.createDocument();
    Element root = doc.addElement("email");
    Element e;

    for (int i = 0, size = emails.size(); i < size; i++) {
      NameValuePair pair = (NameValuePair) emails.get(i);
      e = root.addElement("item");
      e.addAttribute("address", pair.getName());
      // The value must be a Timebucket or the cast throws; a bucket with ID 7 is written as
      // time="7".
      e.addAttribute("time", String.valueOf(((Timebucket) pair.getValue()).
                                            getTimebucketId()));
    }

    return doc.asXML();
  }

  public static List fromXML(String xml, Map timebuckets) throws Exception {
    Document doc = DocumentHelper.parseText(xml);
    Element root = doc.getRootElement();
    List list = root.elements("item");

    ArrayList res = new ArrayList();

    for (int i = 0, size = list.size(); i < size; i++) {
      Element e = (Element) list.get(i);
      String address = e.attributeValue("address");
      // The map must use Long keys, since an Integer key never equals the Long here; an ID missing
      // from the map yields a pair with a null bucket, and a missing or non-numeric time attribute
      // throws NumberFormatException.
      Timebucket bucket = (Timebucket) timebuckets.get(Long.valueOf(e.
          attributeValue("time")));

      res.add(new NameValuePair(address, bucket));
    }

    return res;
  }

}
