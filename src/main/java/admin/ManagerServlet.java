package admin;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet of the remote console (/servlet/ManagerServlet on the admin server). The console
 * posts a serialized MessageSendClass; once its address, user and password pass, the operation
 * it names is done by SetMethodClass, and the serialized MessageReceiveClass is the answer.
 */
public class ManagerServlet extends HttpServlet
{
	public void service(HttpServletRequest request,HttpServletResponse response)
		throws ServletException,IOException
	{
		ObjectInputStream objectIn=new ObjectInputStream(request.getInputStream());
		// a request holds the console's own classes and strings: no other class is read
		objectIn.setObjectInputFilter(ObjectInputFilter.Config.createFilter("admin.*;java.lang.String;!*"));
		MessageSendClass msc;
		try{msc=(MessageSendClass)objectIn.readObject();}
		catch(Exception e){objectIn.close();return;}
		MessageReceiveClass mrc;
		int auth=OperationMethodClass.testAuth(request.getRemoteAddr(),msc.user,msc.password);
		if(auth!=0)
		{
			mrc=new MessageReceiveClass();
			mrc.succ=auth;
			mrc.CommMessage=ResourceMessage.getResourceMessage(auth==1?80:81);
		}
		else mrc=SetMethodClass.doSet(msc,request,response,this);
		ObjectOutputStream objectOut=new ObjectOutputStream(response.getOutputStream());
		objectOut.writeObject(mrc);
		objectOut.close();
		objectIn.close();
	}
}
