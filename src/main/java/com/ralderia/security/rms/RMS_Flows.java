/*
 * Drives rights-management protection for the app's documents. It resolves the user's email
 * through RmsUtils or, when that is empty, an email prompt activity. It then loads or fetches
 * templates, lets the user pick a template or policy, builds a UserPolicy, and uses it to protect
 * file streams or to encrypt and decrypt byte arrays. Most steps are asynchronous: they hand
 * callback objects built with this instance to an SDK call or to the app's UI handler, and the
 * latest SDK handle is kept in asyncControl. Shared state (policy, fileId, userEmail,
 * cryptoHelper) lives on the instance, reset clears it, and status flows out through notifyStatus
 * to one StatusListener.
 */
package com.ralderia.security.rms;

import android.app.Activity;
import android.content.Intent;

import com.ralderia.app.AppInstance;
import com.ralderia.app.common.AsyncCallback;
import com.ralderia.app.logger.Logger;
import com.ralderia.app.util.AppResource;
import com.ralderia.app.util.TextUtils;
import com.ralderia.security.rms.template.PolicyPickerCallback;
import com.ralderia.security.rms.template.RMS_PolicyPickerResult;
import com.ralderia.security.rms.template.TemplateManager;
import com.microsoft.rightsmanagement.CustomProtectedInputStream;
import com.microsoft.rightsmanagement.CustomProtectedOutputStream;
import com.microsoft.rightsmanagement.IAsyncControl;
import com.microsoft.rightsmanagement.PolicyDescriptor;
import com.microsoft.rightsmanagement.ProtectedFileOutputStream;
import com.microsoft.rightsmanagement.TemplateDescriptor;
import com.microsoft.rightsmanagement.UserPolicy;
import com.microsoft.rightsmanagement.policies.InternalUserPolicy;
import com.microsoft.rightsmanagement.ui.CompletionCallback;
import com.microsoft.rightsmanagement.ui.ConsentActivity;
import com.microsoft.rightsmanagement.ui.EmailActivity;
import com.microsoft.rightsmanagement.ui.PolicyPickerActivity;
import com.microsoft.rightsmanagement.ui.UserPolicyViewerActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

class RMS_Flows
{
  private final int errorCode = 50100;
  private String fileId = null;
  private Object lock = new Object();
  /**
   * Starts with five right names, but showRights and showRightsFor clear it and refill it from the
   * shown policy before each viewer launch, so its contents reflect the last policy displayed.
   */
  private LinkedHashSet<String> rights = new LinkedHashSet(Arrays.asList(new String[] { "OWNER", "VIEW", "EDIT", "EXTRACT", "PRINT" }));
  /**
   * Holds only the most recent SDK operation; every new create or getTemplates call overwrites it,
   * so cancel can stop just that last one.
   */
  IAsyncControl asyncControl;
  CryptoHelper cryptoHelper;
  String userEmail;
  UserPolicy policy;
  /**
   * Reset to false before each synchronous encrypt or decrypt and read right after the SDK create
   * call returns; the byte result is returned only if it is true by then.
   */
  boolean operationSucceeded;
  /**
   * Single listener; setting a new one replaces the old, and statuses posted before any listener
   * is set still go through StatusPostRunnable.
   */
  StatusListener statusListener;
  StatusInfo statusInfo;
  
  public static abstract interface StatusListener
  {
    public abstract void onStatus(RMS_Flows.StatusInfo paramStatusInfo);
  }
  
  /**
   * Lifecycle stages carried in StatusInfo; the code here reports Starting and Faulted.
   */
  public static enum TaskState
  {
    NotStarted,  Starting,  Running,  Completed,  Cancelled,  Faulted;
    
    private TaskState() {}
  }
  
  /**
   * Immutable status message; notifyUi decides whether notifyStatus forwards it at all.
   */
  public static class StatusInfo
  {
    private RMS_Flows.TaskState state;
    private boolean notifyUi;
    private String message;
    private RMS_Flows.Signal signal;
    
    /**
     * Shorthand for a status without an encrypt or decrypt signal, e.g. the "Getting user's email
     * id" progress messages.
     */
    StatusInfo(RMS_Flows.TaskState paramTaskState, String paramString, boolean notifyUi)
    {
      this(paramTaskState, paramString, notifyUi, RMS_Flows.Signal.None);
    }
    
    StatusInfo(RMS_Flows.TaskState state, String message, boolean notifyUi, RMS_Flows.Signal signal)
    {
      this.message = message;
      this.state = state;
      this.notifyUi = notifyUi;
      this.signal = signal;
    }
    
    public String getMessage()
    {
      return message;
    }
    
    public RMS_Flows.Signal getSignal()
    {
      return signal;
    }
    
    public RMS_Flows.TaskState getState()
    {
      return state;
    }
  }
  
  public static enum Signal
  {
    Encrypted,  Decrypted,  None;
    
    private Signal() {}
  }
  
  /**
   * Routes an activity result to the SDK activity that launched it, using the same request codes
   * passed to the show calls here: 1 email, 2 policy picker, 3 rights viewer, 4 consent. Code 0
   * and any unknown code are ignored, so a prompt whose result is not routed here never completes
   * its callback.
   */
  public static void handleActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    switch (paramInt1)
    {
    case 0: 
      break;
    case 1: 
      EmailActivity.onActivityResult(paramInt2, paramIntent);
      break;
    case 2: 
      PolicyPickerActivity.onActivityResult(paramInt2, paramIntent);
      break;
    case 3: 
      UserPolicyViewerActivity.onActivityResult(paramInt2, paramIntent);
      break;
    case 4: 
      ConsentActivity.onActivityResult(paramInt2, paramIntent);
    }
  }
  
  /**
   * Does nothing when no operation has been started since construction or reset.
   */
  public void cancel()
  {
    if (asyncControl != null) {
      asyncControl.cancel();
    }
  }
  
  public void setStatusListener(StatusListener paramStatusListener)
  {
    statusListener = paramStatusListener;
  }
  
  /**
   * Created lazily and then reused by the template and policy calls; reset drops it so the next
   * call builds a fresh one.
   */
  public CryptoHelper getCryptoHelper()
    throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException
  {
    if (cryptoHelper == null) {
      cryptoHelper = new CryptoHelper();
    }
    return cryptoHelper;
  }
  
  /**
   * Statuses with notifyUi false are dropped here, not just hidden, so the listener never sees
   * them; the others are posted to the app handler rather than delivered on the calling thread.
   */
  public void notifyStatus(StatusInfo paramStatusInfo)
  {
    if (paramStatusInfo.notifyUi) {
      AppInstance.getInstance().getThreads().getHandler().post(new StatusPostRunnable(this, paramStatusInfo));
    }
  }
  
  /**
   * Besides storing the policy, ties fileId to the open document, falling back to the file
   * holder's file info when no document is loaded.
   */
  public void setPolicy(UserPolicy policy)
  {
    this.policy = policy;
    setFileId(AppInstance.getInstance().getDocManager().getDocumentHolder().getDocument() != null ? AppInstance.getInstance().getDocManager().getDocumentHolder().getDocument().getFileId() : AppInstance.getInstance().getDocManager().getFileHolder().getFileInfo().getFileId());
  }
  
  /**
   * Without a policy it first runs the email and template flow, with ProtectFileFallback as the
   * continuation that is to carry the same streams and task on; with a policy it protects right
   * away.
   */
  public void protectFile(FileInputStream paramFileInputStream, FileOutputStream paramFileOutputStream, AsyncCallback<Void, Void, Void> paramAsyncTask)
  {
    if (policy == null) {
      resolveUserEmail(false, new ProtectFileFallback(this, paramFileInputStream, paramFileOutputStream, paramAsyncTask));
    } else {
      protectStream(paramFileInputStream, paramFileOutputStream, paramAsyncTask);
    }
  }
  
  /**
   * fileId is set from the caller's id before anything else, so later steps see the file being
   * decrypted. With a cached email the callback runs synchronously on this thread; otherwise the
   * email prompt is shown with request code 1 and the callback runs from its result.
   */
  public void decryptFile(FileInputStream inputStream, FileOutputStream paramFileOutputStream, String paramString, AsyncCallback<Integer, Void, Void> paramAsyncTask)
  {
    Logger.debug("RMS_FileId", "RMS FiledId set_decryptPFileSync_start:" + paramString);
    setFileId(paramString);
    OperationTimer timer = new OperationTimer();
    timer.start();
    CompletionCallback<String> decryptCallback = new DecryptFileCallback(this, timer, paramString, paramFileOutputStream, paramAsyncTask, inputStream);
    userEmail = RmsUtils.getUserEmail();
    if (TextUtils.isEmpty(userEmail)) {
      notifyStatus(new StatusInfo(TaskState.Starting, "Getting user's email id", false));
      try
      {
        // Shown with request code 1, which handleActivityResult forwards to EmailActivity.
        EmailActivity.show(1, AppInstance.getInstance().getDocManager().getContext().getActivity(), decryptCallback, RmsUtils.getUserEmail());
        timer.stop();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // A failure to show the prompt is reported with notifyUi true, so unlike the progress
        // status it reaches the listener.
        notifyStatus(new StatusInfo(TaskState.Faulted, e.getLocalizedMessage(), true));
      }
    } else {
      decryptCallback.onSuccess(userEmail);
      timer.stop();
    }
  }
  
  public void setFileId(String paramString)
  {
    fileId = paramString;
    Logger.debug("RMS_FileId", "RMS FiledId set:" + paramString);
  }
  
  public String getFileId()
  {
    return fileId;
  }
  
  public void requestUserEmail(boolean paramBoolean, Runnable paramRunnable)
  {
    resolveUserEmail(paramBoolean, paramRunnable);
  }
  
  /**
   * Same email resolution as decryptFile but for an in-memory buffer: a cached email calls
   * DecryptBytesCallback immediately, otherwise the email prompt supplies it.
   */
  public void decryptBytes(byte[] paramArrayOfByte)
  {
    OperationTimer timer = new OperationTimer();
    timer.start();
    CompletionCallback<String> decryptBytesCallback = new DecryptBytesCallback(this, timer, paramArrayOfByte);
    userEmail = RmsUtils.getUserEmail();
    if (TextUtils.isEmpty(userEmail)) {
      notifyStatus(new StatusInfo(TaskState.Starting, "Getting user's email id", false));
      try
      {
        EmailActivity.show(1, AppInstance.getInstance().getDocManager().getContext().getActivity(), decryptBytesCallback, RmsUtils.getUserEmail());
        timer.stop();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        notifyStatus(new StatusInfo(TaskState.Faulted, e.getLocalizedMessage(), true));
      }
    } else {
      decryptBytesCallback.onSuccess(userEmail);
      timer.stop();
    }
  }
  
  /**
   * Decrypts a whole protected buffer in memory, passing its full length to the SDK stream and
   * collecting plain bytes in a local output stream. Returns null for a null policy, for an
   * unsuccessful operation, or after any exception, which is reported as a Faulted status.
   */
  public byte[] decryptSync(UserPolicy userPolicy, byte[] paramArrayOfByte)
  {
    if (userPolicy == null) {
      return null;
    }
    RmsUtils.debug("### decrypt start");
    OperationTimer timer = new OperationTimer();
    timer.start();
    operationSucceeded = false;
    try
    {
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      asyncControl = CustomProtectedInputStream.create(userPolicy, new ByteArrayInputStream(paramArrayOfByte), paramArrayOfByte.length, new DecryptCallback(this, localByteArrayOutputStream, timer));
      timer.stop();
      if (!operationSucceeded) {
        return null;
      }
      RmsUtils.debug("syncDecryptStream length:" + localByteArrayOutputStream.size());
      try
      {
        localByteArrayOutputStream.flush();
        return localByteArrayOutputStream.toByteArray();
      }
      finally
      {
        // Closing in finally means the stream is released whether toByteArray returns or throws.
        localByteArrayOutputStream.close();
      }
    }
    catch (Exception e)
    {
      timer.abort();
      e.printStackTrace();
      notifyStatus(new StatusInfo(TaskState.Faulted, e.getLocalizedMessage(), true));
      return null;
    }
  }
  
  /**
   * Clears per-document state only; the status listener and the rights set are kept.
   */
  public void reset()
  {
    policy = null;
    setFileId(null);
    cryptoHelper = null;
    asyncControl = null;
    userEmail = null;
  }
  
  /**
   * Mirror of decryptSync: the plain bytes go to EncryptCallback and the protected output is
   * gathered in memory. A null policy, an unsuccessful run, or an exception all give null.
   */
  public byte[] encryptSync(UserPolicy paramUserPolicy, byte[] paramArrayOfByte)
  {
    if (paramUserPolicy == null) {
      return null;
    }
    OperationTimer localOperationTimer = new OperationTimer();
    localOperationTimer.start();
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    operationSucceeded = false;
    try
    {
      asyncControl = CustomProtectedOutputStream.create(localByteArrayOutputStream, paramUserPolicy, new EncryptCallback(this, paramArrayOfByte, localOperationTimer));
      localOperationTimer.stop();
      if (!operationSucceeded) {
        return null;
      }
      RmsUtils.debug("syncEncryptStream length:" + localByteArrayOutputStream.size());
      try
      {
        localByteArrayOutputStream.flush();
        return localByteArrayOutputStream.toByteArray();
      }
      finally
      {
        localByteArrayOutputStream.close();
      }
    }
    catch (Exception e)
    {
      localOperationTimer.abort();
      e.printStackTrace();
      notifyStatus(new StatusInfo(TaskState.Faulted, e.getLocalizedMessage(), true));
      return null;
    }
  }
  
  /**
   * Writes protected output through the SDK file stream with a ".pdf" extension, using the current
   * policy field. On any exception the caller's task, if given, is completed with false so it does
   * not wait forever.
   */
  private void protectStream(InputStream paramInputStream, OutputStream paramOutputStream, AsyncCallback<Void, Void, Void> paramAsyncTask)
  {
    OperationTimer localOperationTimer = new OperationTimer();
    localOperationTimer.start();
    ProtectCallback localProtectCallback = new ProtectCallback(this, localOperationTimer, paramAsyncTask, paramInputStream);
    try
    {
      asyncControl = ProtectedFileOutputStream.create(paramOutputStream, policy, ".pdf", localProtectCallback);
      localOperationTimer.stop();
      return;
    }
    catch (Exception e)
    {
      notifyStatus(new StatusInfo(TaskState.Faulted, e.getLocalizedMessage(), true));
      if (paramAsyncTask != null) {
        paramAsyncTask.complete(Boolean.valueOf(false), null, null, null);
      }
    }
  }
  
  public UserPolicy getPolicy()
  {
    return policy;
  }
  
  /**
   * Turns the user's chosen descriptor into a UserPolicy. The exact-class checks mean a subclass
   * of either descriptor type reaches neither branch and only logs an invalid descriptor; a null
   * descriptor throws in getClass and is reported as Faulted.
   */
  private void protectWithDescriptor(Object paramObject, boolean paramBoolean, Runnable paramRunnable)
  {
    try
    {
      ShowRightsCallback localShowRightsCallback = new ShowRightsCallback(this, paramBoolean, paramRunnable);
      if (paramObject.getClass().equals(TemplateDescriptor.class))
      {
        notifyStatus(new StatusInfo(TaskState.Starting, AppResource.getString("rv_sign_waiting", 2131559247), true));
        // Only the template path refills an empty email from RmsUtils; the policy-descriptor path
        // uses userEmail as it stands.
        if (TextUtils.isEmpty(userEmail)) {
          userEmail = RmsUtils.getUserEmail();
        }
        asyncControl = UserPolicy.create((TemplateDescriptor)paramObject, userEmail, getCryptoHelper(), 0, null, null, localShowRightsCallback);
        return;
      }
      if (paramObject.getClass().equals(PolicyDescriptor.class))
      {
        notifyStatus(new StatusInfo(TaskState.Starting, AppResource.getString("rv_sign_waiting", 2131559247), true));
        asyncControl = UserPolicy.create((PolicyDescriptor)paramObject, userEmail, getCryptoHelper(), 0, localShowRightsCallback);
        return;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyStatus(new StatusInfo(TaskState.Faulted, e.getLocalizedMessage(), true));
      return;
    }
    RmsUtils.debug("invalid selectedDescriptor");
  }
  
  /**
   * Records who the content is issued to and owned by before loading templates: taken from the
   * existing policy when there is one, otherwise both come from the user's email with an empty
   * content id.
   */
  private void loadTemplates(String userEmail, UserPolicy usePolicy, boolean error, Runnable function)
  {
    notifyStatus(new StatusInfo(TaskState.Starting, AppResource.getString("rms_template_load_saved_templates", 2131558954), true));
    if (usePolicy != null)
    {
      AppInstance.getInstance().getPrefNames().setIssuedTo(usePolicy.getIssuedTo());
      AppInstance.getInstance().getPrefNames().setOwner(usePolicy.getOwner());
      AppInstance.getInstance().getPrefNames().setContentId(usePolicy.getContentId());
    }
    else
    {
      AppInstance.getInstance().getPrefNames().setIssuedTo(userEmail);
      AppInstance.getInstance().getPrefNames().setOwner(userEmail);
      AppInstance.getInstance().getPrefNames().setContentId("");
    }
    TemplateManager.getInstance().loadTemplates(new TemplatesLoadedCallback(this, userEmail, usePolicy, error, function));
  }
  
  private void postPolicyPicker(List<TemplateDescriptor> paramList, PolicyDescriptor paramPolicyDescriptor, PolicyPickerCallback<RMS_PolicyPickerResult> paramPolicyPickerCallback)
  {
    AppInstance.getInstance().getThreads().getHandler().post(new PolicyPostRunnable(this, paramList, paramPolicyDescriptor, paramPolicyPickerCallback));
  }
  
  /**
   * Chooses the picker by the current selection: null or a TemplateDescriptor opens the template
   * picker, with no preselection or with that template, and a PolicyDescriptor opens the policy
   * picker. Any other type opens nothing.
   */
  private void pickPolicy(List<TemplateDescriptor> paramList, Object object, boolean paramBoolean, Runnable paramRunnable)
  {
    try
    {
      PickerCallback pickerCallback = new PickerCallback(this, paramRunnable, paramBoolean);
      if (object == null)
      {
        postTemplatePicker(paramList, null, pickerCallback);
      }
      else if ((object instanceof TemplateDescriptor))
      {
        postTemplatePicker(paramList, (TemplateDescriptor)object, pickerCallback);
      }
      else if ((object instanceof PolicyDescriptor))
      {
        postPolicyPicker(paramList, (PolicyDescriptor)object, pickerCallback);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyStatus(new StatusInfo(TaskState.Faulted, e.getLocalizedMessage(), true));
    }
  }
  
  private void postTemplatePicker(List<TemplateDescriptor> templateDescriptorList, TemplateDescriptor selectedDesc, PolicyPickerCallback<RMS_PolicyPickerResult> callback)
  {
    AppInstance.getInstance().getThreads().getHandler().post(new TemplatePickerCallback(this, templateDescriptorList, selectedDesc, callback));
  }
  
  /**
   * Shows the viewer for the current policy with request code 3; the context id is 1 when the
   * policy was issued to its owner and 0 otherwise. With no policy nothing is shown and no status
   * is sent.
   */
  public void showRights()
  {
    ShowRightsRunnable dismissCallback = new ShowRightsRunnable(this);
    try
    {
      UserPolicy currentPolicy = this.policy;
      if (currentPolicy != null)
      {
        Activity activity = AppInstance.getInstance().getDocManager().getContext().getActivity();
        rights.clear();
        // The cast assumes the SDK policy is an InternalUserPolicy; if it is not, the
        // ClassCastException is caught below and reported as Faulted.
        rights.addAll(((InternalUserPolicy)currentPolicy).getUserRights());
        int contextID = this.policy.isIssuedToOwner() ? 1 : 0;
        UserPolicyViewerActivity.show(3, activity, currentPolicy, rights, contextID, dismissCallback);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyStatus(new StatusInfo(TaskState.Faulted, e.getLocalizedMessage(), true));
    }
  }
  
  /**
   * Variant for a given policy: always uses context id 0 and has no try block, so a failed cast or
   * launch propagates to the caller.
   */
  final void showRightsFor(UserPolicy policy)
  {
    AnnotInfo dismissCallback = new AnnotInfo(this);
    Activity activity = AppInstance.getInstance().getDocManager().getContext().getActivity();
    rights.clear();
    rights.addAll(((InternalUserPolicy)policy).getUserRights());
    UserPolicyViewerActivity.show(3, activity, policy, rights, 0, dismissCallback);
  }
  
  /**
   * Asks the service for the templates available to the given email; the result goes to
   * TemplatesFetchCallback, which receives the same policy, flag and continuation.
   */
  final void fetchTemplates(String paramString, UserPolicy paramUserPolicy, boolean paramBoolean, Runnable paramRunnable)
  {
    try
    {
      TemplatesFetchCallback cb = new TemplatesFetchCallback(this, paramString, paramUserPolicy, paramBoolean, paramRunnable);
      notifyStatus(new StatusInfo(TaskState.Starting, AppResource.getString("rv_sign_waiting", 2131559247), true));
      asyncControl = TemplateDescriptor.getTemplates(paramString, getCryptoHelper(), cb);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyStatus(new StatusInfo(TaskState.Faulted, e.getLocalizedMessage(), true));
    }
  }
  
  /**
   * Copies policy into a local first so the callbacks keep the policy seen at call time even if
   * setPolicy or reset changes the field later. A cached email goes straight to template loading;
   * otherwise the email prompt runs and EmailCallback continues from there.
   */
  private void resolveUserEmail(boolean paramBoolean, Runnable paramRunnable)
  {
    UserPolicy localUserPolicy = policy;
    userEmail = RmsUtils.getUserEmail();
    if (TextUtils.isEmpty(userEmail))
    {
      EmailCallback emailCallback = new EmailCallback(this, localUserPolicy, paramBoolean, paramRunnable);
      notifyStatus(new StatusInfo(TaskState.Starting, "Getting user's email id", false));
      try
      {
        EmailActivity.show(1, AppInstance.getInstance().getDocManager().getContext().getActivity(), emailCallback, RmsUtils.getUserEmail());
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        notifyStatus(new StatusInfo(TaskState.Faulted, localException.getLocalizedMessage(), true));
      }
    }
    else
    {
      loadTemplates(userEmail, localUserPolicy, paramBoolean, paramRunnable);
    }
  }
  
  /**
   * Unlike fetchTemplates, this goes through TemplateManager and does not update asyncControl, so
   * cancel cannot stop it.
   */
  final void queryTemplates(String paramString, UserPolicy paramUserPolicy, boolean paramBoolean, Runnable paramRunnable)
  {
    TemplateManager.getInstance().queryTemplates(new TemplateQueryCallback(this, paramUserPolicy, paramString, paramBoolean, paramRunnable));
  }
}
