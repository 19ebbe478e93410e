/*
 * Parses a small integer expression from one line of a figure file into a tree and evaluates it.
 * parse splits the text into tokens and builds a flat list of operands and operators, recursing
 * once for each parenthesised group. It then folds that list in three passes: unary minus first,
 * then *, / and %, then + and -. Each pass turns an operator node into an operand that holds its
 * neighbours. Every node keeps its start and end column in the full line, so each BvpException can
 * reprint the line with a caret under the bad spot. getValue then walks the finished tree, reading
 * numbers directly and looking other names up in a unit table.
 */
package bvp;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class Expression {
  /**
   * True while the node still waits to be joined with its neighbours. Folding clears it, so later
   * passes and the enclosing list treat the node as an operand.
   */
  boolean     operator;
  boolean     unary; 
  /**
   * Set for every token whose first character is not + or -, so it only means higher precedence
   * when operator is also true.
   */
  boolean     highP;
  String      value; // operator, getal of naam van een eenheid
  Expression  operand1;
  Expression  operand2;
  /**
   * Columns in the full line, with end exclusive; carets in error messages are placed by these.
   */
  int         startPos;
  int         endPos;

  /**
   * The end column uses the untrimmed token length, while value holds the trimmed text.
   */
  public Expression(String expression, int pos) {
    this.startPos = pos;
    this.endPos = pos + expression.length();
    char c = expression.charAt(0);
    operator = c == '+' ||
    c == '-' ||
    c == '*' ||
    c == '/' || 
    c == '%'; 
    highP = c != '+' && c != '-';
    unary = false;
    value = expression.trim();
  }

  protected static Expression parse(String expression,
                                    String line,
                                    String filename,
                                    int    lineNr,
                                    int    offset) {
    // Each delimiter character, space included, comes back as its own token, so the parser can
    // count columns one character at a time; other whitespace stays inside a token.
    StringTokenizer stringTokenizer = new StringTokenizer(expression, "()+-*/% ", true);
    return parse(stringTokenizer,
                 false,
                 line,
                 filename,
                 lineNr,
                 offset);
  }
  


  /**
   * Reads tokens until a ')' or the end of the text. A recursive call therefore consumes exactly
   * one group and leaves the tokenizer just after its ')'.
   */
  private static Expression parse(StringTokenizer stringTokenizer, 
                                  boolean subExpression,
                                  String line,
                                  String filename,
                                  int    lineNr,
                                  int    offset) {
    Vector<Expression> exps = new Vector<Expression>();
    boolean ended = false;
    int expPos = offset;
    while (stringTokenizer.hasMoreTokens()) {
      String token = stringTokenizer.nextToken();
      if (token.equals(")")) {
        ended = true;
        break;
      } else if (token.equals("(")) {
        // The group starts one column past its '(' and expPos resumes just past the closing ')'.
        // For '(1+2)' at offset 0, the group runs from column 1 to 4 and the next token is read at
        // column 5.
        Expression exp = Expression.parse(stringTokenizer, true, line, filename, lineNr, expPos + 1);
        expPos = exp.endPos + 1;
        exps.addElement(exp);
      } else if (token.equals(" ")){
        expPos++;
      } else {
        exps.addElement(new Expression(token, expPos));
        expPos += token.length();
      }
    }
    // Only a group ends with ')', and a group must: the caret goes to the stray ')' or to the end.
    if (ended != subExpression) {
      String msg = "Lijn " + lineNr + " in " + filename + ": " + (ended ? "'(' ontbreekt!\n" : "')' verwacht!\n");
      msg += line + "\n";
      for (int i = 0; i < expPos; i++) {
        msg += ' ';
      }
      msg += "^";
      throw new BvpException(msg);
    }
    // The order of the passes matters. processHighP and processLowP take the items at pos-1 and
    // pos+1 as operands, which relies on processUnary having checked that operands and operators
    // alternate and that the list starts and ends with an operand. After the three passes a single
    // node, the root, remains.
    processUnary(exps, line, filename, lineNr, offset);
    processHighP(exps);
    processLowP(exps);
    return exps.elementAt(0);
  }



  /**
   * Checks that the list runs operand, operator, operand and so on, and folds each '-' found where
   * an operand is expected into a unary node with the operand after it. In 2*-3 the '-' becomes
   * -3, leaving 2, * and -3, while --3 fails because the second '-' is not an operand.
   */
  private static void processUnary(Vector<Expression> exps, String line, String filename, int lineNr, int offset) {
    int pos = 0;
    // Holds which kind of item is expected at pos: false for an operand, true for an operator. It
    // flips after each accepted item.
    boolean operator = false;
    while (pos < exps.size()) {
      Expression exp = exps.elementAt(pos);
      if (operator != exp.operator) {
        if (exp.operator) {
          if (!exp.value.equals("-")) {
            String msg = "Lijn " + lineNr + " in " + filename + ":  waarde of variabele verwacht!\n";
            msg += line + "\n";
            for (int i = 0; i < exp.startPos; i++) {
              msg += ' ';
            }
            msg += "^";
            throw new BvpException(msg);
          } else {
            pos++;
            // A '-' at the end has no value after it: the check after the loop reports that.
            if (pos == exps.size()) {
              break;
            }
            Expression operand = exps.elementAt(pos);
            if (operand.operator) {
              String msg = "Lijn " + lineNr + " in " + filename + ": waarde of variabele verwacht!\n";
              msg += line + "\n";
              for (int i = 0; i < operand.startPos; i++) {
                msg += ' ';
              }
              msg += "^";
              throw new BvpException(msg);
            }
            exp.operand1 = operand;
            exp.unary = true;
            exp.operator = false;
            exp.endPos = operand.endPos;
            // Once the operand is removed, pos already points past the new unary node, at the item
            // that must be an operator.
            exps.remove(pos);
         }
        } else {
          String msg = "Lijn " + lineNr + " in " + filename + ": operator verwacht!\n";
          msg += line + "\n";
          for (int i = 0; i < exp.startPos; i++) {
            msg += ' ';
          }
          msg += "^";
          throw new BvpException(msg);
        }
      } else {
        pos++;
      }
      operator = !operator;
    }
    // Ending while an operand is still expected means the text was empty or ended with an
    // operator.
    if (!operator) {
      String msg = "Lijn " + lineNr + " in " + filename + ": waarde of variabele verwacht!\n";
      msg += line + "\n";
      // Just after the last token, or where the text begins when it holds no token at all.
      for (int i = 0; i < (exps.isEmpty() ? offset : exps.elementAt(pos - 1).endPos); i++) {
        msg += ' ';
      }
      msg += "^";
      throw new BvpException(msg);
    }
  }
  
  
  
  /**
   * Joins each *, / or % with the items on both sides of it. pos stays put after a join, so
   * chained operators fold left to right: 8/4/2 becomes (8/4)/2, which is 1.
   */
  private static void processHighP(Vector<Expression> exps) {
    int pos = 0;
    while (pos < exps.size()){
      Expression exp = exps.elementAt(pos);
      if (exp.operator && exp.highP) {
        // After the left operand is removed, this node sits at pos-1 and its right operand has
        // moved to pos.
        exp.operand1 = exps.remove(pos - 1);
        exp.operand2 = exps.remove(pos);
        exp.operator = false;
        exp.startPos = exp.operand1.startPos;
        exp.endPos = exp.operand2.endPos;
      } else {
        pos++;
      }
    }
  }
  
  
  /**
   * Runs after processHighP, so only + and - are still operators here. Folding is again left to
   * right, so 7-2-1 gives 4.
   */
  private static void processLowP(Vector<Expression> exps) {
    int pos = 0;
    while (pos < exps.size()){
      Expression exp = exps.elementAt(pos);
      if (exp.operator) {
        exp.operand1 = exps.remove(pos - 1);
        exp.operand2 = exps.remove(pos);
        exp.operator = false;
        exp.startPos = exp.operand1.startPos;
        exp.endPos = exp.operand2.endPos;
      } else {
        pos++;
      }
    }
  }
  
  
  /**
   * Prints no parentheses, so an input of (1+2)*3 prints as 1+2*3.
   */
  @Override
  public String toString() {
    String res = "";
    if (unary) {
      res = "-" + operand1.toString();
    } else if (operand1 == null) {
      res = value;
    } else {
      res = operand1.toString() + value + operand2.toString();
    }
    return res;
  }



  /**
   * Evaluates the tree depth first with int arithmetic, so a result that overflows wraps around.
   * For example, with unit w set to 10, 2*w+1 gives 21.
   */
  protected int getValue(Hashtable eenheden, String line, String filename, int lineNr) {
    int res = 0;
    if (unary) {
      res = -operand1.getValue(eenheden, line, filename, lineNr);
    } else if (operand1 == null) {
      try {
        // A leaf is first read as a decimal number; only when that fails is it treated as a unit
        // name.
        res = Integer.parseInt(value);
      } catch (NumberFormatException e) {
        // eenheden is expected to map names to Integer values; the unit must already be defined
        // when the expression is evaluated.
        Integer eenheid = (Integer)eenheden.get(value);
        if (eenheid == null) {
          String msg = "Lijn " + lineNr + " in " + filename + ": Eenheid " + value + " niet gedefinieerd!\n";
          msg += line + "\n";
          for (int i = 0; i < startPos; i++) {
            msg += ' ';
          }
          msg += "^";
          throw new BvpException(msg);
        } else {
          res = eenheid.intValue();
        }
      }
    } else {
      int op1 = operand1.getValue(eenheden, line, filename, lineNr);
      int op2 = operand2.getValue(eenheden, line, filename, lineNr);
      switch (value.charAt(0)) {
        case '*' : 
        res = op1 * op2;
        break;
        case '/' : 
        // Division truncates toward zero. A zero right operand makes / and % throw
        // ArithmeticException rather than BvpException.
        res = op1 / op2;
        break;
        case '%' : 
        res = op1 % op2;
        break;
        case '+' : 
        res = op1 + op2;
        break;
        case '-' : 
        res = op1 - op2;
        break;
      }
    }
    return res;
  }

}
