/*
 * Checks a password against four rules in fixed order and throws a PasswordException with the code
 * of the first rule broken, so a password failing several reports only the earliest. The shorter
 * overloads supply a minimum length of 6 and a run limit of 4.
 */
package anylink.common.util;

import anylink.common.exception.PasswordException;

public class PasswordUtil
{

  public static void vlidate(String password, String userId) throws PasswordException
  {
    validate(password, 6, userId);
  }

  public static void validate(String password, int MIN_LENGTH, String userId) throws PasswordException
  {
    validate(password, MIN_LENGTH, userId, 4);
  }

  public static void validate(String password, int MIN_LENGTH, String userId, int MAX_IDENTICAL_SUCCESSIVE_CHAR_NUM) throws PasswordException
  {
    // error codes: 1 too short, 2 not mixed, 3 contains id, 4 successive same chars
    if (password == null || password.length() < MIN_LENGTH)
    {
      throw new PasswordException(1);
    }

    if (!isMixedPassword(password))
    {
      throw new PasswordException(2);
    }

    if (userId != null && password.indexOf(userId) != -1)
    {
      throw new PasswordException(3);
    }
    if ( hasSuccessiveSameChars(password, MAX_IDENTICAL_SUCCESSIVE_CHAR_NUM))
    {
      throw new PasswordException(4);
    }
  }

  /**
   * True only if the string has at least one ASCII letter and one ASCII digit; other characters
   * are ignored, and null or strings under two characters fail at once.
   */
  public static boolean isMixedPassword(String passwd)
  {
    boolean hasNumeric = false;
    boolean hasAlpha   = false;
    if(passwd == null || passwd.length()<2) return false;

    for(int i=0; i<passwd.length(); i++)
    {
      char ch = passwd.charAt(i);
      if(hasAlpha == false && ('A'<=ch && ch <= 'Z' || 'a' <= ch && ch <= 'z'))
      {
        hasAlpha = true;
      }
      else if(hasNumeric == false && '0' <= ch && ch <= '9')
      {
        hasNumeric = true;
      }
      else if(hasNumeric && hasAlpha == true)
      {
        return true;
      }
    }
    return hasNumeric && hasAlpha;
  }


  /**
   * From each position it counts following equal characters, stopping at the first difference; a
   * run of MAX identical characters returns true. With MAX 4, "aaab" stops at count 2 and passes,
   * while "aaaa" reaches count 3 and fails.
   */
  public static boolean hasSuccessiveSameChars(final String password, int MAX_SUCCESSIVE_SAME_CHAR_NUM)
  {
    if (password != null)
    {
      int length = password.length();
      for (int i = 0; i < length; i++)
      {
        int identicalCharSuccessiveNum = 0;
        char character = password.charAt(i);
        for (int j = i + 1; j < length; j++)
        {
          char nextChar = password.charAt(j);
          if (character == nextChar)
          {
            identicalCharSuccessiveNum++;
            if (identicalCharSuccessiveNum >= MAX_SUCCESSIVE_SAME_CHAR_NUM - 1) { return true; }
          }
          else
          {
            break;
          }
        }
      }
    }
    return false;
  }
}
