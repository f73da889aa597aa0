import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
	Class responsible for uploading scores and retrieving the highscores
	It uploads the score first and then retrieves the highscores, waiting for each response
	@see Connector
*/
public final class ScoreUploader implements Runnable
{
	private HttpConnection connection=null;				///<connection to upload the score
	private String url;									///<server URL for uploading the score
	private String url2;								///<server URL for retrieving the highscores
	private String subId;								///<user ID
	private String gameId;								///<game ID
	private String requestParams;						///<parameters sent to server
	private String reqParams2;
	private String reqParams3;
	private String message="";							//error message
	private OutputStream outputStream=null;				///<output stream to send data to server
	private InputStream inputStream=null;				///<input stream to read from server
	private Thread thread;
	private Thread gameThread;
	private int contaErros=0;
	private String [] result;					///<the lines returned by the server
	private String [][] resultFinal;
	private boolean error=false;
	private volatile boolean connecting=false;
	private boolean connecting1=true;
	
  	/**
		Constructor
		Gets the server URLs and the game and user IDs
	*/
	public ScoreUploader(MIDlet midlet)
	{
		url=midlet.getAppProperty("url");
		url2=midlet.getAppProperty("url2");
		gameId=midlet.getAppProperty("gid");
		try
		{
			subId=GameStorage.readLoginName();
		} 
		catch (Exception e)	{
		}

		RecordStore rs=null;
		RecordEnumeration re=null;
		ByteArrayInputStream bais=null;
		DataInputStream dis=null;
		
		try
		{
	       	// The record store is named after the game ID. Its first record holds a UTF string,
	       	// and only the read attempt matters here.
	       	rs=RecordStore.openRecordStore(gameId+"UploadScore",true);
       	   	re=rs.enumerateRecords(null,null,true);
       	   	bais=new ByteArrayInputStream(rs.getRecord(re.nextRecordId()));
	       	dis=new DataInputStream(bais);
			dis.readUTF();
	       	rs.closeRecordStore();
		}
		catch (Exception e)
		{
			//The record was not found, so an empty one is stored
			try
			{
		        ByteArrayOutputStream baos=new ByteArrayOutputStream();
		        DataOutputStream dos=new DataOutputStream(baos);
		        // Stores the current time in milliseconds since the epoch as a decimal string.
		        String toStore=""+(new Date().getTime())+"";
		        dos.writeUTF(toStore);
		        dos.flush();
		        dos.close();
		        byte[] buffer=baos.toByteArray();
		        rs.addRecord(buffer,0,buffer.length);
			}
			catch (Exception E)
			{
			}
		}
		finally
		{
			if (rs!=null)
			{
				try
				{
					rs.closeRecordStore();
				}
				catch (Exception e)
				{
				}
			}
		}
		// If the login name could not be read, subId stays null and is sent as the text "null".
		reqParams2="subid="+subId+"&gameID="+gameId;
		reqParams3="game_id="+gameId;
    }
    
    private void openConnection()
    {
      try 
      {
			// connecting1 selects the score URL (url) or the highscore URL (url2); both requests
			// are form-encoded POSTs.
			if (connecting1) connection=(HttpConnection) Connector.open(url);
			else connection = (HttpConnection) Connector.open(url2);
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("IF-Modified-Since", "20 Nov 2001 16:33:19 GMT");
			connection.setRequestProperty("User-Agent","Profile/MIDP-1.0 Configuration/CLDC-1.0");
			connection.setRequestProperty("Content-Language", "en-US");
			connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		}
		catch (IOException e)
		{
			message="Connection error.\nPlease try again";
			error=true;
		}
		catch (Exception e)
		{ 
			message="Connection error.\nPlease try again";
			error=true;
		}
    }

   
  	/**
		Method to be called in order to upload the score
		It retrieves the highscores with it
		@param score score to upload
		@return the highscores
		@see Connector
	*/   
	public final String [][] submitScore(int score) 
  	{ 
  		if (!connecting)
  		{
	    	System.out.println("connect1");
	    	connecting1=true;
    		connecting=true;
	    	requestParams=reqParams2+"&score="+score;
	    	// Row 0 holds the status flag ("true" or "false") and a message; rows 1 to 10 hold
	    	// name and score pairs.
	    	resultFinal=new String [11][2];
			openConnection();
			System.out.println("connecting1");
			thread=new Thread(this);
			gameThread=thread;
			thread.start();
			// Blocks the calling thread, polling every 500 ms, until run() clears connecting at
			// its end; connecting is volatile because the worker thread writes it and this loop
			// reads it.
			while (connecting)
			{
			 	try
			  	{
			   		Thread.currentThread().sleep(500);
			  	}
			  	catch (Exception e) 
			  	{ 
			  	} 
			} 
	    	// The highscores are requested from url2 only if the score upload succeeded; otherwise
	    	// the upload error is returned.
	    	if (!error)
	    	{
	    		connecting=true;
	    		connecting1=false;
	    		System.out.println("end connect1");
		    	requestParams=reqParams3;
				openConnection();
				thread=new Thread(this);
				gameThread=thread;
				thread.start();
				while (connecting)
				{
				 	try
				  	{
				   		Thread.currentThread().sleep(500);
				  	}
				  	catch (Exception e) 
				  	{ 
				  	} 
				} 
	    	}
  		}
  		else
  		{
  			// A call made while a request is in progress gets a single status row instead of
  			// waiting.
  			resultFinal=new String [1][2];
  			resultFinal[0][0]="false";
			resultFinal[0][1]="Connecting. Please wait...";
  		}
    	return resultFinal;
  	}
  	/**
		Run method - to be invoked by a thread
	*/
  	public final void run() 
	{
		try 
		{
			error=false;
		    // The thread that was started is compared with the thread stored for the current
		    // request.
		    if (gameThread != thread) 
		    	return;
			try
			{
			    outputStream= ((OutputConnection)connection).openOutputStream();
				if (requestParams!=null) 
				{
	  				outputStream.write(requestParams.getBytes());
	  				System.out.println("url: "+url+"?"+requestParams);
	  			}
	    	}
	   		catch (IOException e)
			{
				message="No connection available. Try again.";
			}
	     	finally 
	     	{
				try 
				{
					if (outputStream!=null)
	  					outputStream.close();
				}
				catch (IOException e) 
				{
				}
				finally
				{
	  				outputStream=null;
	  			}
	     	}
    		if (gameThread != thread) 
    			return;
			int responseCode;
			responseCode=connection.getResponseCode();
			if (responseCode==200) 
			{
				inputStream=((InputConnection) connection).openInputStream();
		 		if (inputStream!=null) 
		 		{
		 			try 
		 			{
	     				// Read what the server returned, using read() to specify format
	     				StringBuffer strBuffer=new StringBuffer();
	     				int unicodeID;
	     				// Each byte becomes one char, so the body is read as single-byte text.
	     				while((unicodeID=inputStream.read())!=-1)
							{
	        				strBuffer=strBuffer.append((char)unicodeID);
	  					}
	     				// Extract the payload from the message
	     				String str=strBuffer.toString();
	     				System.out.println("return :"+str+":");
	     				// connecting1 is false only for the highscore request; the reply to the
	     				// score upload is checked only for the exact text "Error.".
	     				if (!connecting1)
	     				{
								int length=str.length();
								result=new String [20];
								int n=0;
								for (int i=0; i<20; i++) result[i]="";
								// Splits the body on '\n' into result; n counts the newlines, so a
								// body with at most one newline is treated as an error message.
								for (int i=0; i<length; i++)
								{
									if (str.charAt(i)=='\n')
										n++;
									else result[n]=result[n]+str.charAt(i);
								}
								//If returned only one line then an error has occured, and the message is the line
								//It may have been empty as well
							if (n<=1)
							{
								error=true;
								message=result[0];
							}
	     				}
	     				else if (str.equals("Error."))
	     				{
	     					error=true;
	     					message="Connection error. Please try again";
	     				}
    				}
    				//Too much data was retrieved from the server
    				catch (Exception e)
    				{
    					message="Out of memory. Close the application and try again.";
    					error=true;
    				}
				}
				//No inputStream was defined - so, no connection was established to retrieve the data
				else
				{
					message="Server connection error. Please try again.";
					error=true;
				}
			} 
			else
			{ 
    			message="Connection error. Please try again";
    			error=true;
			}
		}
		//In case there is no connection
		catch (IOException e)
  		{
			message="Connection error. Please try again";
			error=true;
  		} 
		catch (Exception e)
  		{
			message="Connection error. Please try again";
			error=true;
  		}
  		finally 
  		{		       
			try 
			{
				if (connection!=null) 
				{
		   			connection.close();
	   					connection=null;
				}
     	        	if (inputStream!=null) 
     	        	{
	    		   			inputStream.close();
	       		   			inputStream=null;
          	    	}
     	        	if (outputStream!= null) 
     	        	{
		  			outputStream.close();
		  			outputStream= null;
         	    	}
			}
			catch (Exception e) 
			{
			}
  		}
      	if (error)
      	{
      		// On error only row 0 is set, so rows 1 to 10 of a freshly created array stay null.
      		resultFinal[0][0]="false";
      		resultFinal[0][1]=message;
      	}
      	else 
      	{
      		if (!connecting1)
      		{
	      		//If there is no problem, the highscores are assigned to the result passed to the procedure that calls it
      			resultFinal[0][0]="true";
      			resultFinal[0][1]="";
      			for (int i=0; i<10;i++) 
      			{
      				try
      				{
   						// Lines alternate name and score, so entry i uses result[2i] and
   						// result[2i+1]; for example, i=3 reads result[6] and result[7].
   						resultFinal[i+1][0]=result[0+(i<<1)];
	      				resultFinal[i+1][1]=result[1+(i<<1)];
	      			}
	      			catch (Exception e)
	      			{
	      				resultFinal[i+1][0]="Empty";
	      				resultFinal[i+1][1]="0";
	      			}
				}
      		}
      	}
		// This must be the last step, because submitScore reads resultFinal and error as soon as
		// connecting turns false.
		connecting=false;
	}		
}
