      * customer record of the host
       01  CUST-REC.
      * customer number
           05  CUST-ID          PIC X(10).
           05  CUST-NAME        PIC X(20).
      * balance (packed decimal)
           05  BALANCE          PIC S9(7)V99 COMP-3.
           05  POINTS           PIC 9(4) COMP-3.
           05  OPEN-DATE        PIC 9(8).
           05  OPEN-DATE-R REDEFINES OPEN-DATE.
               10  OPEN-YYYY    PIC 9(4).
               10  OPEN-MMDD    PIC 9(4).
      * phone numbers
           05  PHONES OCCURS 3 TIMES.
               10  PHONE-TYPE   PIC X.
               10  PHONE-NO     PIC X(12).
