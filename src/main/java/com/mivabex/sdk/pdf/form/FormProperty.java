package com.mivabex.sdk.pdf.form;

/** PDF form properties. */
public class FormProperty extends FormFillerObject {

  /**
   * Check if the form item can be moved
   *
   * @return true means the field can be moved, false otherwise.
   */
  public boolean isFormMove() {
    return isFormMove;
  }

  /**
   * Get free text form field property.
   *
   * @return If the field is freetext field, return true.
   */
  public boolean isFreeForm() {
    return isFreeForm;
  }

  /**
   * Check if the field supports multi-sign.
   *
   * @return Return true means the field support multi-sign.
   */
  public boolean isMultiSign() {
    return isMultiSign;
  }

  /**
   * Set property of the form.
   *
   * @param formMove can be moved or not.
   */
  public void setFormMove(boolean formMove) {
    isFormMove = formMove;
  }

  /**
   * Set form name for the currently module.
   *
   * @param formName form name
   */
  public void setFormName(String formName) {
    this.formName = formName;
  }

  /**
   * Set whether it is a free text form.
   *
   * @param freeForm True means it is a free text form, false otherwise.
   */
  public void setFreeForm(boolean freeForm) {
    isFreeForm = freeForm;
  }

  /**
   * Set whether the form field supports multi-sign.
   *
   * @param multiSign True means the form field supports multi-sign, false otherwise.
   */
  public void setMultiSign(boolean multiSign) {
    isMultiSign = multiSign;
  }

  /**
   * Set property of the form.
   *
   * @param userIDList userID list
   */
  public void setUserIDList(String userIDList) {
    this.userIDList = userIDList;
  }

  /**
   * Get form name for the currently module.
   *
   * @return form name
   */
  public String getFormName() {
    return formName;
  }

  /**
   * Get userID list.
   *
   * @return userID list
   */
  public String getUserIDList() {
    return userIDList;
  }

  /**
   * Fields are public, so they can be read or changed without the setters. The setters add no
   * checks and store null as given.
   */
  public String formName;

  public boolean isFreeForm;

  public boolean isMultiSign;

  public boolean isFormMove;

  /**
   * This is held as one string, not a collection. Nothing here enforces how several IDs are
   * written in it.
   */
  public String userIDList;
}
