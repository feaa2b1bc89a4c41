/*
 * Wraps one HttpURLConnection and reads a whole response into a byte buffer that starts at 24 KB
 * and grows in 4 KB steps. open only creates the connection, and readResponse then reads it.
 * getBuffer and getLength give the bytes read. connect swaps the connection for a fresh one to the
 * same URL.
 */
package vallavia.cenmapsdk.android.engine;

import android.util.Log;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpSession
{
private HttpURLConnection connection;
private byte buffer[];
private int length;
private static int INITIAL_BUFFER_SIZE = 24*1024;
private static int GROW_STEP = 4*1024;
private int capacity;
	
private void growBuffer()
{
	// Called after each stored byte, so length stays below capacity and buffer[length] is always
	// writable. For example, the 24576th byte grows capacity to 28672.
	if(length==capacity)
	{
		capacity += GROW_STEP;
		byte newBuffer[] = new byte[capacity];
		for(int i=0;i<length;i++)
			newBuffer[i] = buffer[i];
		buffer = newBuffer;
	}
}

public void disconnect()
{
	if(connection!=null)
	{
		connection.disconnect();
		connection = null;
	}
}

public boolean connect(int timeout)
{
	boolean ret = false;
	// Returns false until open has created a connection. It returns true only on HTTP 200, with a
	// read timeout twice the connect timeout.
	if(connection!=null)
	{
		try
		{
			// A connection is used once: each call, a retry too, takes a new one to the same URL.
			connection.disconnect();
			connection = (HttpURLConnection)connection.getURL().openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout*2);
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.connect();
			length = 0;
			if(connection.getResponseCode()== HttpURLConnection.HTTP_OK)
				ret = true;
		   
		}
		catch(Exception ex)
		{
			Log.e("CNHttpSession",ex.toString());
		}
	}
	return ret;
}

public boolean open(String requestUrl)
{
	boolean ret = false;
	// Only the first open on a session takes effect; later calls return false.
	if(connection==null)
	{
		Log.e("CNHttpSession", "Open="+requestUrl);
		try
		{
			URL url = new URL(requestUrl);
			connection = (HttpURLConnection)url.openConnection();
			ret = true;
		}
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
	}
	return ret;
}

/**
 * Forgets the bytes read, so the buffer takes the next response from its start.
 */
public void clear()
{
	length = 0;
}

public int getLength()
{
	return this.length;
}

/**
 * Returns the whole internal array, of which only the first getLength bytes belong to the
 * response.
 */
public byte[] getBuffer()
{
	return this.buffer;
}

public void readResponse()
{
	if(connection!=null)
	{
		try
		{
			connection.setConnectTimeout(100000);
			connection.setReadTimeout(200000);
			BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream(),65536);
			int single;
			while((single=inputStream.read())!=-1)
			{
				buffer[length] = (byte)single;
				length++;
				growBuffer();
			}
			inputStream.close();
		}
		catch(Exception ex)
		{
			Log.e("CNHttpSession",ex.toString());
			// A failed read drops any partial bytes by resetting length.
			length = 0;
			
		}
	}
}

HttpSession()
{
	connection = null;
	buffer = new byte[INITIAL_BUFFER_SIZE];
	length = 0;
	capacity = INITIAL_BUFFER_SIZE;
}
}
