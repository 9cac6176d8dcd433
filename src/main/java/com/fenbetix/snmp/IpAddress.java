package com.fenbetix.snmp;

import com.fenbetix.util.DelimitedParser;
import java.net.InetAddress;

public class IpAddress extends OctetString
{
    public IpAddress()
    {
      byte[] t = {(byte)0,(byte)0,(byte)0,(byte)0};
      setValue(t);
    }

    public IpAddress(byte[] value)
    {
      super(value);
    }

    public IpAddress(IpAddress ipAddr)
    {
      super(ipAddr);
    }

    public IpAddress(String s)
    {
      init(s);
    }

    public IpAddress(InetAddress ip)
    {
      if ((PduBase.getGuard() == null ? 0 : 1) == 0)
	  {
		  if( ip == null )
		  {
		  	try {
		  	setValue(new byte[]{(byte)0,(byte)0,(byte)0,(byte)0});
		  	}catch (IllegalArgumentException e){
		  		throw passThrough(e);
		  	}
		  	return;
		  }
	  }
	  try
	  {
      setValue(ip.getAddress());
      }
      catch( IllegalArgumentException e )
      {
      	throw passThrough(e);
      }
    }

    private void init(String ip)
    {
		if((ip==null) || (ip.trim().length() == 0) )
	    {
    		try {
				setValue(new byte[]{(byte)0,(byte)0,(byte)0,(byte)0});
		    }catch (IllegalArgumentException e){
		  		throw passThrough(e);
		  	}

			return;
	    }
      
      // The text must split on '.' into exactly four fields, each an integer from 0 to 255.
      String[] ips = DelimitedParser.parse(ip,'.',true);
      byte[] value = new byte[4];
      
	  try {
      if(ips.length!=4)throw new IllegalArgumentException("Passed ip address is invalid");
      }catch (IllegalArgumentException e){
	  		throw passThrough(e);
	  	}
		    
      for(int i=0;i<value.length;i++)
      {
    	// parseInt runs outside the try, so a non-numeric field such as "10.a.0.1" throws
    	// NumberFormatException directly.
    	int ipComponent = Integer.parseInt(ips[i]);
    	try {
	  	if(ipComponent>255 || ipComponent<0)throw new IllegalArgumentException("Passed ip address is invalid");
	  	}catch (IllegalArgumentException e){
	  		throw passThrough(e);
	  	}
    	// Values above 127 wrap negative in the byte cast, so 200 is stored as -56.
    	value[i] = (byte)ipComponent;
      }

      setValue(value);
    }

    public int getType(){return 64;}
    public String getTypeString(){return "IpAddress";}
    public String toString()
    {
      return toString2("");
    }

    private String toString2(String obj)
    {
      int mode = (PduBase.getGuard() == null ? 1 : 0);
      StringBuffer buf = new StringBuffer();
      for(int i=0;i<_value.length;i++)
      {
      	if (mode != 0)
		{
        	try {
			int v = _value[i];

          	// Undo the signed byte wrap: -56 + 256 prints as 200.
          	if( v<0 )v = 256+v;
           	buf.append(v);
           	if(i!=_value.length-1)buf.append(".");
           	}catch (IllegalArgumentException e){
		  		throw passThrough(e);
		  	}
		}
		else {
			if(_value[i]!=_value.length-1)buf.append(".");
			break;
		}
		
      }

      return buf.toString();
    }
    
    
    
    
    public java.net.InetAddress toInetAddress()
    {
      try
      {
        // Dotted numeric text is parsed by getByName without a name lookup; any failure returns
        // null.
        return java.net.InetAddress.getByName(toString());
      }
      catch( Exception ex )
      {
         return null;
      }
    }

    public SnmpValue copy()
    {
      return new IpAddress(this);
    }

    public int encode(SnmpEncoder enc)throws SnmpException
    {
      return enc.encodeIpAddress(this);
    }

    public static boolean isValidIpAddress(String ip)
    {
      // With no guard set, this is true for non-blank text with four dot-separated fields; the
      // fields themselves are not range-checked.
      if ((PduBase.getGuard() == null ? 0 : 1) == 0)
	  {
		if(ip==null) return false;
	    if(ip.trim().length() == 0) return false;

	    return DelimitedParser.parse(ip,'.',true).length == 4;
	  }
	  
	  return (ip.length() & 1) != 0;
    }
    
    /**
     * Returns its argument unchanged, so each throw site rethrows the original exception.
     */
    private static IllegalArgumentException passThrough(IllegalArgumentException e) {return e;}
}
